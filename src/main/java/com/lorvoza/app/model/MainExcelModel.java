/*
 * Implements EmptyContract.EmptyModel without adding any methods or requests.
 */
package com.lorvoza.app.model;

import unnamed.EmptyContract;

public class MainExcelModel implements EmptyContract.EmptyModel {
}
