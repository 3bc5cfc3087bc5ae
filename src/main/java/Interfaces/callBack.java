/*
 * Single-method callback taking one untyped Object that callers must cast.
 */
package Interfaces;

public interface callBack {
    void call(Object obj);
}
