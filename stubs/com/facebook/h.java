// Stand-in for the Facebook SDK's FacebookCallback: success, cancel and error of a login.
package com.facebook;

public interface h<RESULT> {

    void a(RESULT result);

    void a();

    void a(j error);
}
