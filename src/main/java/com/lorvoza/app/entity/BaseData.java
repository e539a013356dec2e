/*
 * An empty supertype that data entity classes extend.
 */
package com.lorvoza.app.entity;

public class BaseData {

}
