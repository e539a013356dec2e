/*
 * Declares no members, so all behaviour comes from EmptyContract.EmptyPresenter.
 */
package com.lorvoza.app.presenter;

import unnamed.EmptyContract;

public class MainExcelPresenter extends EmptyContract.EmptyPresenter {
}
