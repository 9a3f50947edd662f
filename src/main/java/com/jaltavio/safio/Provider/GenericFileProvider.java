package com.jaltavio.safio.Provider;

import a.b.f.a.b_2;

/**
 * Declares no members; all behaviour is inherited from b_2.
 */
public class GenericFileProvider extends b_2 {}
