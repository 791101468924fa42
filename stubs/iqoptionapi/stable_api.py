"""Stand-in for the broker's Python client: the broker's trading server can't be had here.

It keeps one session's accounts and a market of its own. Each asset's price follows a path computed from the
minute alone, so the same minute gives the same candle on every call; options settle on that path at once,
where the real broker waits for their expiry. A test may close an asset by adding its name to CLOSED, or hold
the clock still by setting FROZEN_TIME.
"""
import math
import time

PAIRS = {"EURUSD": 1.08, "GBPUSD": 1.27, "USDJPY": 148.0, "AUDUSD": 0.66, "EURGBP": 0.85}
ASSETS = dict(PAIRS, **dict((name + "-OTC", price) for name, price in PAIRS.items()))
PAYOUT = 0.85
CLOSED = set()
FROZEN_TIME = None


def now():
    return time.time() if FROZEN_TIME is None else FROZEN_TIME


def _noise(asset, index, salt):
    """A number in [-0.5, 0.5) that depends on the asset, the index and the salt alone."""
    x = (sum(ord(c) * 131 ** i for i, c in enumerate(asset)) * 7919 + index * 104729 + salt) % 4294967296
    for _ in range(2):
        x = ((x ^ (x >> 16)) * 73244475) % 4294967296
    return (x ^ (x >> 16)) / 4294967296.0 - 0.5


def _price(asset, index):
    """The asset's price at the start of interval number index: two slow waves and some noise."""
    phase = _noise(asset, 0, 1) * 2 * math.pi
    wave = 0.004 * math.sin(index / 9.0 + phase) + 0.002 * math.sin(index / 41.0 + 2 * phase)
    return round(ASSETS[asset] * (1 + wave + 0.001 * _noise(asset, index, 2)), 6)


class IQ_Option(object):
    def __init__(self, email, password):
        self.email = email
        self.password = password
        self.balances = {"PRACTICE": 10000.0, "REAL": 0.0}
        self.mode = "PRACTICE"
        self.options = {}

    def connect(self):
        if "@" not in self.email:
            return False, "Invalid email address"
        if not self.password:
            return False, "Wrong credentials"
        return True, None

    def change_balance(self, mode):
        self.mode = mode

    def get_balance(self):
        return self.balances[self.mode]

    def get_server_timestamp(self):
        return now()

    def get_all_open_time(self):
        return {"turbo": dict((asset, {"open": asset not in CLOSED}) for asset in ASSETS)}

    def get_candles(self, asset, interval, count, end_time):
        """The count candles that ended by end_time, oldest first."""
        end = int(end_time // interval)
        candles = []
        for index in range(end - count, end):
            start, close = _price(asset, index), _price(asset, index + 1)
            spread = ASSETS[asset] * 0.0003 * (_noise(asset, index, 3) + 0.5)
            candles.append({"open": start, "close": close, "min": min(start, close) - spread,
                            "max": max(start, close) + spread, "from": index * interval})
        return candles

    def buy(self, amount, asset, direction, minutes):
        if asset in CLOSED:
            return False, None
        self.balances[self.mode] -= amount
        order = len(self.options) + 1
        minute = int(now() // 60)
        self.options[order] = (asset, direction, amount, minute, minute + minutes)
        return True, order

    def check_win_v3(self, order):
        asset, direction, amount, minute, expiry = self.options[order]
        strike, final = _price(asset, minute), _price(asset, expiry)
        if final == strike:
            profit = 0.0
        elif (final > strike) == (direction == "call"):
            profit = round(amount * PAYOUT, 2)
        else:
            profit = -amount
        self.balances[self.mode] += amount + profit
        return profit
