/*
 * Interface declaring eight void methods, each taking an h instance.
 */
package com.facebook.ads;

public interface i {
    void a(h adInstance);
    /**
     * Overload of a that also takes a float argument.
     */
    void a(h adInstance, float progress);
    void b(h adInstance);
    void c(h adInstance);
    void d(h adInstance);
    void e(h adInstance);
    void f(h adInstance);
    void g(h adInstance);
}
