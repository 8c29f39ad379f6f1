package com.ralnofen.eciton.patch;

import com.ralnofen.eciton.consts.FieldType;

/**
 * A factory which creates an appropriate Patchr instance based on FieldType.
 *
 */
public abstract class PatchrFactory {

    /**
     * Returns an instance of Patchr based on FieldType
     * @param fType Type of object for which Patchr is required
     * @return Patchr instance
     */
    public static Patchr produce(FieldType fType) {
        Patchr pa = null;
        // A FieldType with no case here returns null, which doPatch treats as "leave the field
        // unchanged". A null fType makes the switch throw NullPointerException.
        switch(fType) {
            case DIFFABLE:
                pa = DiffablePatchr.getInstance();
                break;
            case COLLECTION:
                pa = CollectionPatchr.getInstance();
                break;
            case MAP:
                pa = MapPatchr.getInstance();
                break;
            case NONDIFFABLE:
                pa = NonDiffablePatchr.getInstance();
                break;
        }
        return pa;
    }

    /**
     * Returns an instance of DiffablePatchr class. This is used to apply a patch to normal data objects
     * @return DiffablePatchr instance
     */
    public static Patchr produce() {
        // Shorthand for the diffable patcher, the entry point for patching whole data objects.
        return PatchrFactory.produce(FieldType.DIFFABLE);
    }
}
