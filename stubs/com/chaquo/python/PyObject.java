/* Stand-in for Chaquopy's PyObject (see Python.java): a Jython object. */
package com.chaquo.python;

import org.python.core.Py;

public class PyObject {
    private final org.python.core.PyObject object;

    PyObject(org.python.core.PyObject object) {
        this.object = object;
    }

    /** Calls the attribute key with the Java arguments converted to Python ones. */
    public PyObject callAttr(String key, Object... args) {
        org.python.core.PyObject[] pyArgs = new org.python.core.PyObject[args.length];
        for (int i = 0; i < args.length; i++) {
            pyArgs[i] = Py.java2py(args[i]);
        }
        return new PyObject(object.invoke(key, pyArgs));
    }

    /** Python's str() of the object. */
    @Override
    public String toString() {
        return object.__str__().toString();
    }
}
