/*
 * Declares no members; all its state and behaviour is inherited from BaseBean.
 */
package com.lorvoza.app.entity;

public class PhoneValidationBean extends BaseBean {
}
