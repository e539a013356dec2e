/*
 * Single-method callback through which a ContractsBean is handed to whoever implements it.
 */
package com.netease.nim.demo.main.helper;

import com.lorvoza.app.entity.ContractsBean;

public interface OnContractDataReady {
    void onDataReady(ContractsBean contractsBean);
}
