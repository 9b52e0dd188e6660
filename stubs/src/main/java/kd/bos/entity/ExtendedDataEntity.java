/* Stand-in for the host platform's ExtendedDataEntity (kd.bos), written from this app's calls. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A record handed to an operation's validators.
 */
public class ExtendedDataEntity {

    private final DynamicObject dataEntity;

    /** Wraps that record. */
    public ExtendedDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    /** The record. */
    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
