package com.lorvoza.app.model;

/**
 * MVP接口
 */

public interface BaseModel {

}
