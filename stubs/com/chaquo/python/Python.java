/*
 * Stand-in for Chaquopy's Python runtime, which no registry here serves: it hands the app's calls on to Jython
 * (Python 2.7 on the JVM). Modules come from the class path, where the build puts src/main/python and the
 * Python stand-ins of stubs/.
 */
package com.chaquo.python;

import org.python.core.Py;
import org.python.util.PythonInterpreter;

import java.util.Properties;

public class Python {

    /** Where the interpreter runs; AndroidPlatform is the app's. */
    public abstract static class Platform {
    }

    private static Python instance;
    private final PythonInterpreter interpreter;

    private Python() {
        Properties properties = new Properties();
        properties.setProperty("python.cachedir.skip", "true");
        properties.setProperty("python.import.site", "false");
        PythonInterpreter.initialize(System.getProperties(), properties, new String[0]);
        interpreter = new PythonInterpreter();
    }

    public static synchronized boolean isStarted() {
        return instance != null;
    }

    public static synchronized void start(Platform platform) {
        instance = new Python();
    }

    public static synchronized Python getInstance() {
        return instance;
    }

    public PyObject getModule(String name) {
        interpreter.exec("import " + name);
        return new PyObject(interpreter.getSystemState().modules.__getitem__(Py.newString(name)));
    }
}
