/*
 * A callback with a single perform() method, handed to AsyncTaskUpdateMasterData by
 * MasterDataActions.
 */
package com.elreNia.service;

public interface IServiceTask {
    public void perform();
}
