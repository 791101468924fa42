"""The trading logic that MainActivity calls: the broker session, the indicators, the signal rule, the choice
of an asset and one trade a tick. Runs on Jython 2.7 and on Python 3."""
from iqoptionapi.stable_api import IQ_Option

INTERVAL = 60
CANDLES_PER_LEVEL = 20

api = None
trader = None
initial_balance = None


def connect_api(email, password, account_type):
    global api
    api = IQ_Option(email, password)
    ok, reason = api.connect()
    if not ok:
        return reason
    api.change_balance(account_type)
    return True


def get_balance():
    return round(api.get_balance(), 2)


def rsi(closes, period):
    """RSI: the gains' share of the last period moves, in %."""
    out = [None] * len(closes)
    for i in range(period, len(closes)):
        moves = [closes[j] - closes[j - 1] for j in range(i - period + 1, i + 1)]
        gains = sum(m for m in moves if m > 0)
        losses = -sum(m for m in moves if m < 0)
        out[i] = 50.0 if gains + losses == 0 else 100.0 * gains / (gains + losses)
    return out


def roc(closes, period):
    """Rate of change over period candles, in %."""
    return [None] * period + [100.0 * (closes[i] - closes[i - period]) / closes[i - period]
                              for i in range(period, len(closes))]


def _place_in_range(candles, period):
    """Where each close stands between the last period candles' lowest low and highest high, 0 to 1."""
    out = [None] * len(candles)
    for i in range(period - 1, len(candles)):
        window = candles[i - period + 1:i + 1]
        low, high = min(c["min"] for c in window), max(c["max"] for c in window)
        out[i] = 0.5 if high == low else (candles[i]["close"] - low) / (high - low)
    return out


def osc_stoc(candles, period):
    """Stochastic oscillator %K, 0 to 100."""
    return [None if p is None else 100.0 * p for p in _place_in_range(candles, period)]


def williams_r(candles, period):
    """Williams %R, -100 to 0."""
    return [None if p is None else 100.0 * p - 100.0 for p in _place_in_range(candles, period)]


def ema(closes, period):
    """EMA, started from the simple average of the first period closes."""
    out = [None] * len(closes)
    if len(closes) < period:
        return out
    out[period - 1] = sum(closes[:period]) / float(period)
    k = 2.0 / (period + 1)
    for i in range(period, len(closes)):
        out[i] = closes[i] * k + out[i - 1] * (1 - k)
    return out


def indicators(candles, rsi_p, roc_p, osc_stoc_p, w_r_p, ema_short_p, ema_medium_p, ema_long_p):
    closes = [c["close"] for c in candles]
    return list(zip(rsi(closes, rsi_p), roc(closes, roc_p), osc_stoc(candles, osc_stoc_p),
                    williams_r(candles, w_r_p), ema(closes, ema_short_p), ema(closes, ema_medium_p),
                    ema(closes, ema_long_p)))


def _zone(value, low, high):
    return 1 if value < low else -1 if value > high else 0


def signal(values):
    """The signal rule on a row of indicators(): oversold RSI, %K and %R, a rising ROC and short > medium > long
    EMAs each vote for a "call", their opposites for a "put"; three votes more for one side make the signal."""
    if None in values:
        return None
    rsi_v, roc_v, k_v, r_v, short, medium, long_ = values
    votes = (_zone(rsi_v, 30, 70) + _zone(k_v, 20, 80) + _zone(r_v, -80, -20) + (roc_v > 0) - (roc_v < 0)
             + (short > medium > long_) - (short < medium < long_))
    return "call" if votes >= 3 else "put" if votes <= -3 else None


def open_assets(include_otc):
    times = api.get_all_open_time()["turbo"]
    return sorted(a for a, t in times.items() if t["open"] and (include_otc or not a.endswith("-OTC")))


def history(asset, level, periods):
    """What the longest period needs and CANDLES_PER_LEVEL candles a level more."""
    return api.get_candles(asset, INTERVAL, max(periods) + CANDLES_PER_LEVEL * level, api.get_server_timestamp())


def best_pair(include_otc, level, *periods):
    """The open asset whose signals won most often (a signal wins when the next candle closes its way)."""
    best, best_score = None, None
    for asset in open_assets(include_otc):
        candles = history(asset, level, periods)
        rows = indicators(candles, *periods)
        wins = signals = 0
        for i in range(len(candles) - 1):
            direction = signal(rows[i])
            if direction:
                signals += 1
                move = candles[i + 1]["close"] - candles[i]["close"]
                wins += move > 0 if direction == "call" else move < 0
        score = (float(wins) / signals, signals) if signals else None
        if score and (best_score is None or score > best_score):
            best, best_score = asset, score
    return best


def setup_trader(asset, level):
    global trader
    trader = {"asset": asset, "level": level, "trades": 0, "profit": 0.0}


def get_initial_balance():
    global initial_balance
    initial_balance = get_balance()
    return initial_balance


def execute_trader(asset, level, stop_loss, stop_gain, bet, *periods):
    balance = get_balance()
    if balance <= initial_balance * (1 - stop_loss):
        return "Stop loss reached: balance $ %.2f" % balance
    if balance >= initial_balance * (1 + stop_gain):
        return "Stop gain reached: balance $ %.2f" % balance
    if asset not in open_assets(True):
        return "%s closed, press Start for finding another asset" % asset
    direction = signal(indicators(history(asset, level, periods), *periods)[-1])
    if direction is None:
        return "Waiting for a signal on %s" % asset
    ok, order = api.buy(bet, asset, direction, 1)
    if not ok:
        return "The broker refused the trade on %s" % asset
    profit = api.check_win_v3(order)
    trader["trades"] += 1
    trader["profit"] += profit
    return "Trade %d: %s %s %s $ %.2f (this session $ %.2f)" % (
        trader["trades"], direction.upper(), asset, "won" if profit > 0 else "lost" if profit < 0 else "tied",
        abs(profit), trader["profit"])


def reset_trader():
    global trader, initial_balance
    trader = None
    initial_balance = None
