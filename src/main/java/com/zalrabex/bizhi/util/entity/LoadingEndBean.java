package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * Footer row: there is nothing more to load.
 */
public class LoadingEndBean implements Serializable {
}
