package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * Footer row: the next page is loading.
 */
public class LoadingBean implements Serializable {
}
