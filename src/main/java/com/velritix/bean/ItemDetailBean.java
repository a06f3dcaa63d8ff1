/*
 * Empty class with no fields, so it carries no data.
 */
package com.velritix.bean;

public class ItemDetailBean {
}
