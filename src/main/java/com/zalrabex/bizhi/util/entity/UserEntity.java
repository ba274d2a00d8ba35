package com.zalrabex.bizhi.util.entity;

import java.io.Serializable;

/**
 * The user an avatar belongs to.
 */
public class UserEntity implements Serializable {
}
