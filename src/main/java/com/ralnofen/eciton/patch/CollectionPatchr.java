/*
 * Applies a collection patch to a List or Set field and returns the collection to store back in
 * the field. The top-level command decides the path: D clears the collection, R clears it and then
 * falls through to A/U, and A/U run the patch's sub-commands in order against the existing
 * collection or a newly created one. Elements of a Diffable type are built or updated through the
 * DIFFABLE Patchr from PatchrFactory. Elements whose type the registry marks freezable, and that
 * are frozen, survive clears and deletes.
 */
package com.ralnofen.eciton.patch;

import com.ralnofen.eciton.CollectionPatch;
import com.ralnofen.eciton.CollectionPatchCommand;
import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.EcitonUtil;
import com.ralnofen.eciton.Freezable;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.CollectionOp;
import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.consts.PatchMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles patching of collections
 *
 */
public class CollectionPatchr implements Patchr {

  private CollectionPatchr() {}

  /**
   * Creates and returns instance of this class
   * @return CollectionPatchr instance
   */
  public static CollectionPatchr getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Patch the request collection. Handles the sequence of commands
   * @param type Type of the field. Required only when field is null otherwise can be passed a null
   * @param field The field on which the patch has to be applied
   * @param dOrP The item on which the patch has to be applied
   * @param patch The patch to be applied
   * @return Patched object
   * @throws EcitonException if patch can not be applied
   */
  @Override
  public Object patch(Class<?> type, Field field, Object dOrP, Patch patch, PatchMode mode) throws EcitonException {
    // Without a patch the input is returned untouched; with one, result is reset to null so a
    // command that matches no case yields null.
    Object result = dOrP;
    if (patch != null) {
      result = null;
      PatchCommand command = patch.get_C();
      // An explicit type wins over the field's declared type; it decides whether a List or Set is
      // patched, with ArrayList or HashSet as the class to create when the declared type can't be
      // instantiated.
      Class<?> patchType = type == null ? (field == null ? null : field.getType()) : type;
      Class<?> mappedCollectionType = null;
      boolean listFlag = false;
      boolean setFlag = false;

      if (List.class.isAssignableFrom(patchType)) {
        listFlag = true;
        mappedCollectionType = ArrayList.class;
      } else if (Set.class.isAssignableFrom(patchType)) {
        setFlag = true;
        mappedCollectionType = HashSet.class;
      }

      boolean diffable = false;
      Patchr diffPatchr = null;
      // The element type comes from the field's first generic argument, so field must be non-null
      // here and declare a parameterized collection type such as List<Item>.
      Class<?> collectionGenericType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
      if (Diffable.class.isAssignableFrom(collectionGenericType)) {
        diffPatchr = PatchrFactory.produce(FieldType.DIFFABLE);
        diffable = true;
      }

      boolean freezable = EcitonDiffPatchRegistry.getInstance().isFreezable(collectionGenericType);

      switch (command) {
        case D:
          result = deleteAllItems(dOrP, freezable);
          break;
        // R falls through into A/U on purpose: unfrozen items are cleared first and the
        // sub-commands then rebuild the contents; if deleteAllItems returns null, the A/U path
        // creates a new collection.
        case R:
          if (dOrP != null) {
            dOrP = deleteAllItems(dOrP, freezable);
          }
        case A:
        case U:
          @SuppressWarnings("unchecked") Collection<Object> collection = dOrP != null ? (Collection) dOrP :
              (Collection) getCollectionObject(patchType, mappedCollectionType);
          result = collection;

          CollectionPatch collectionPatch = (CollectionPatch) patch;
          // Sub-commands run in sequence, so list indexes in later commands refer to the
          // collection as already changed by earlier ones.
          for (CollectionPatchCommand subPatch : (List<CollectionPatchCommand>) collectionPatch.getCmds()) {
            CollectionOp subCmd = subPatch.getO();
            Object subCmdData = subPatch.getD();
            switch (subCmd) {
              case A:
                // A new Diffable element is made from its default constructor, given the patch's
                // ID, then filled by the diffable patcher, so the stored element is the built
                // object rather than the raw patch.
                if (diffable) {
                  Patch diffablePatch = (Patch) subCmdData;
                  @SuppressWarnings("unchecked") Diffable d = (Diffable) EcitonDiffPatchRegistry.getInstance().newInstanceFromDefaultConstructor(
                      collectionGenericType);
                  d.set_ID(((DiffablePatch) diffablePatch).get_ID());
                  subCmdData = diffPatchr.patch(collectionGenericType, null, d, diffablePatch, mode);
                }
                if (setFlag) {
                  addToSet(collection, subCmdData, diffable);
                } else if (listFlag) {
                  Integer idx = subPatch.getI();
                  // With no index the item is appended; for a list of 3 items newIndex is 3.
                  Integer newIndex = idx != null ? idx : collection.size(); // add at end, if no index is specified
                  addToList(collection, subCmdData, newIndex);
                }
                break;
              case U:
                if (diffable) {
                  Object itemWithSameID = null;
                  Object newValue = null;
                  boolean matchFound = false;

                  // Find the item with the same id and its position
                  Integer matchIdx = 0;
                  int colIdx = 0;
                  for (Object item : collection) {
                    Diffable d = ((Diffable) item);
                    String collItemId = d.get_ID();
                    EcitonUtil.validate_ID(item, collItemId);
                    if (collItemId.equals(((DiffablePatch) subCmdData).get_ID())) {
                      itemWithSameID = item;
                      matchFound = true;
                      // The matched item is patched inside the loop but removed only after it,
                      // since removing during the for-each would disturb the iterator.
                      newValue = diffPatchr.patch(collectionGenericType, field, itemWithSameID, (DiffablePatch) subCmdData, mode);
                      break;
                    }
                    // matchIdx counts the items passed, so on a match it is that item's position:
                    // with [a, b, c] and a match on c it stays 2.
                    matchIdx = ++colIdx;
                  }
                  if (!matchFound) {
                    // A newly created item goes to the front of a list
                    matchIdx = 0;
                  }

                  // Only in CREATE mode is an unmatched update turned into a new item, by patching
                  // from null; otherwise an unmatched update changes nothing.
                  if (!matchFound && !PatchMode.STRICT.equals(mode) && PatchMode.CREATE.equals(mode)) {
                    newValue = diffPatchr.patch(collectionGenericType, field, null, (DiffablePatch) subCmdData, mode);
                  }

                  if (itemWithSameID != null) {
                    collection.remove(itemWithSameID);
                  }
                  if (newValue != null) {
                    if (setFlag) {
                      addToSet(collection, newValue, diffable);
                    } else if (listFlag) {
                      // The patched item goes back at its old position, clamped to the list size;
                      // in the example above the size is 2 after removal and it is inserted at 2,
                      // the end again.
                      int collSize = collection.size();
                      Integer newIndex = collSize == 0 ?
                          0 : (matchIdx > collSize ? collSize : matchIdx);
                      addToList(collection, newValue, newIndex);
                    }
                  }
                } else {
                  throw new UnsupportedOperationException("Support collection update of only diffable fields");
                }
                break;
              case D:
                if (diffable) {
                  // Matching is by ID, and the loop breaks right after removing, so iteration
                  // never continues over the changed collection.
                  for (Object item : collection) {
                    if (((Diffable) item).get_ID().equals(((DiffablePatch) subCmdData).get_ID())) {
                      if (freezable && ((Freezable) item).isFrozen()) {
                        // If the object is frozen, skip delete
                        break;
                      }
                      collection.remove(item);
                      break;
                    }
                  }
                } else {
                  collection.remove(subCmdData);
                }
            }
          }
          break;
      }
    }
    return result;
  }

  private void addToSet(Collection<Object> collection, Object dOrP, boolean diffable) {
    if (!isDuplicate(collection, dOrP, diffable)) {
      collection.add(dOrP);
    }
  }

  /**
   * The collection must be a List and index must lie between 0 and its size, as List.add requires.
   */
  private void addToList(Collection<Object> collection, Object dOrP, Integer index) {
    ((List<Object>) collection).add(index, dOrP);
  }

  private boolean isDuplicate(Collection<Object> collection, Object dOrP, boolean diffable) {
    boolean isDuplicate = false;
    for (Object item : collection) {
      if (diffable) {
        if (((Diffable) item).get_ID().equals(((Diffable) dOrP).get_ID())) {
          isDuplicate = true;
          break;
        }
      } else {
        if (item.equals(dOrP)) {
          isDuplicate = true;
          break;
        }
      }
    }
    return isDuplicate;
  }

  @SuppressWarnings("unchecked")
  private Object deleteAllItems(Object dOrP, boolean freezable) {
    Collection<Object> remainingItems = null;
    if (dOrP != null && freezable) {
      remainingItems = (Collection<Object>) dOrP;
      Iterator<Object> iter = remainingItems.iterator();
      while (iter.hasNext()) {
        Object obj = iter.next();
        if (!((Freezable)obj).isFrozen()) {
          iter.remove();
        }
      }
    }
    return remainingItems;
  }

  /**
   * A concrete declared type is instantiated itself; an interface or abstract type such as List
   * falls back to the mapped class, ArrayList or HashSet.
   */
  private Object getCollectionObject(Class<?> collectionType, Class<?> mappedCollection) throws EcitonException {
    Class<?> instantiableClass = null;

    if (!Modifier.isAbstract(collectionType.getModifiers()) &&
        !Modifier.isInterface(collectionType.getModifiers())) {
      instantiableClass = collectionType;
    }
    if (instantiableClass == null) {
      instantiableClass = mappedCollection;
    }

    return EcitonDiffPatchRegistry.getInstance().newInstanceFromDefaultConstructor(instantiableClass);
  }

  /**
   * The holder class is initialized on the first getInstance call, which creates the single
   * instance lazily and once.
   */
  private static final class SingletonHolder {
    private static final CollectionPatchr INSTANCE = new CollectionPatchr();
  }
}
