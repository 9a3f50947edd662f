package com.jaltavio.safio.Provider;

import android.support.v4.content.FileProvider;

/**
 * Declares no members; all behaviour is inherited from FileProvider.
 */
public class GenericFileProvider extends FileProvider {}
