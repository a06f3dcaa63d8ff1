/*
 * Empty Serializable class with no fields, so it carries no data.
 */
package com.velritix.bean;

import java.io.Serializable;

public class VelriTixLikeBean implements Serializable {
}
