package com.ralnofen.eciton.diff;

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

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A concrete implementation of {@link Diffr} for {@link FieldType}.Collection
 * 
 * 
 */
public class CollectionDiffr implements Diffr {

	/**
	 * Private constructor so that noone can instantiate
	 */
	private CollectionDiffr() {
	}

	/**
	 * Returns the singleton instance of the {@link CollectionDiffr} class
	 * 
	 * @return {@link CollectionDiffr}
	 */
	public static CollectionDiffr getInstance() {
		// The holder class creates the instance on first use, and the JVM's class initialization
		// makes that thread-safe.
		return SingletonHolder.INSTANCE;
	}

	@Override
	public Patch diff(Field field, Object orig, Object modi)
			throws EcitonException {
		CollectionPatch locpatch = null;
		Class clazz = null;
		boolean origNull = false;
		boolean moodiNull = false;
		// Two null collections have no difference, so no patch is produced.
		if (orig == null && modi == null) {
			return null;
		}
		if (orig != null) {
			clazz = orig.getClass();
			if (modi == null) {
				moodiNull = true;
			}
		} else {
			origNull = true;
			clazz = modi.getClass();
		}
		boolean isList = false;
		// Only List types get element positions; for a Set, add commands carry a null position.
		if (List.class.isAssignableFrom(clazz)) {
			isList = true;
		}
		boolean contentDiffable = false;
		Diffr diffr = null;
		// The field must be declared with a concrete element type such as List<Foo>. A raw or
		// wildcard declaration fails these casts.
		ParameterizedType paramtype = (ParameterizedType) field
				.getGenericType();
		Class<?> contentType = (Class<?>) paramtype.getActualTypeArguments()[0];
		if (Diffable.class.isAssignableFrom(contentType)) {
			contentDiffable = true;
			diffr = DiffrFactory.produce(FieldType.DIFFABLE);
		}
		boolean freezable = EcitonDiffPatchRegistry.getInstance().isFreezable(
				contentType);

		// The patch takes the modified state back to the original. A null original becomes a D of
		// the whole collection. If any element is frozen, only the non-frozen ones get delete
		// commands under U, so frozen elements survive. For example, with [a(frozen), b] the patch
		// is U with "delete b".
		if (origNull) {
			boolean allNotFrozen = true;
			if (freezable) {
				Iterator iterator = ((Collection) modi).iterator();
				Collection notFrozen = new ArrayList();
				while (iterator.hasNext()) {
					Object tmpobj = iterator.next();
					if (((Freezable) tmpobj).isFrozen()) {
						allNotFrozen = false;
					} else {
						notFrozen.add(tmpobj);
					}
				}
				if (notFrozen.size() > 0) {
					locpatch = new CollectionPatch();
					locpatch.set_C(PatchCommand.U);
					for (Object tobj : notFrozen) {
						addDelCommand(locpatch, contentDiffable, tobj);
					}
				}
			}
			// This replaces any U patch built above. An empty collection of freezable type also
			// ends up here as a plain D.
			if (!freezable || allNotFrozen) {
				locpatch = new CollectionPatch();
				locpatch.set_C(PatchCommand.D);
			}
		} else if (moodiNull) {
			// A null modified collection re-adds every original element; Diffable elements become
			// A patches. An empty original yields no patch.
			Iterator<Object> iterator = ((Collection) orig).iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				Object addObj = null;
				if (contentDiffable) {
					addObj = diffr.diff(field, obj, null);
				} else {
					addObj = obj;
				}
				if (locpatch == null) {
					locpatch = new CollectionPatch();
					locpatch.set_C(PatchCommand.A);
				}
				if (addObj != null) {
					locpatch.addCmd(new CollectionPatchCommand(CollectionOp.A,
							null, addObj));
				}
			}
		} else {
			locpatch = new CollectionPatch();
			locpatch.set_C(PatchCommand.U);
			Collection origCollection = (Collection) orig;
			Collection modiColleciton = (Collection) modi;

			// find out deleted items
			findDeletedItems(locpatch, origCollection, modiColleciton,
					contentDiffable, freezable);
			// If every modified element is deleted, the patch becomes R and the deletes are
			// dropped. For example, modi [x,y] and orig [z] give 2 deletes for 2 elements, so the
			// result is R followed by "add z".
			if ((locpatch.getCmds() != null)) {
				if (modiColleciton != null
						&& modiColleciton.size() == locpatch.getCmds().size()) {
					locpatch.set_C(PatchCommand.R);
					locpatch.getCmds().clear();
				}
			}

			// find out added and updated items
			findAddedAndUpdatedItems(locpatch, origCollection, modiColleciton,
					isList, contentDiffable, diffr);
			// No commands means no difference, so null is returned, unless the patch is an R.
			if (locpatch.get_C() != PatchCommand.R && ((locpatch.getCmds() == null) || (locpatch.getCmds().size() == 0))) {
				locpatch = null;
			}
		}
		return locpatch;
	}

	/**
	 * Finds and adds the deleted item to the {@link CollectionPatch} object
	 * 
	 * @param locpatch
	 *            {@link CollectionPatch} <li>
	 * @param origCollection
	 *            original {@link Collection} <li>
	 * @param modiColleciton
	 *            modified {@link Collection} <li>
	 * @param contentDiffable
	 *            Whether the {@link Collection} field is a {@link Diffable}
	 *            object <li>
	 * @param freezable
	 *            Whether the {@link Collection} content is {@link Freezable}
	 * @throws EcitonException
	 */
	private void findDeletedItems(CollectionPatch locpatch,
			Collection origCollection, Collection modiColleciton,
			boolean contentDiffable, boolean freezable) throws EcitonException {
		// find out deleted items
		Iterator modiIterator = modiColleciton.iterator();
		// Each modified element is checked against every original element, so the cost is
		// size(modi) * size(orig).
		while (modiIterator.hasNext()) {
			Object modi = modiIterator.next();
			boolean found = false;
			Iterator<Object> originerator = origCollection.iterator();
			while (originerator.hasNext()) {
				Object orig = originerator.next();
				if (contentDiffable) {
					String oriId = ((Diffable) orig).get_ID();
					EcitonUtil.validate_ID(orig, oriId);
					String modiId = ((Diffable) modi).get_ID();
					// Diffable elements match by _ID; other elements match by equals().
					if (oriId.equals(modiId)) {
						found = true;
						break;
					}
				} else {
					if (modi.equals(orig)) {
						found = true;
						break;
					}
				}
			}
			boolean notFrozen = true;
			// Frozen elements never get a delete command, even when they are missing from the
			// original.
			if (freezable && (freezable && ((Freezable) modi).isFrozen())) {
				notFrozen = false;
			}
			if (!found && notFrozen) {
				addDelCommand(locpatch, contentDiffable, modi);
			}
		}

	}

	/**
	 * Adds the delete command for a given element of the {@link Collection} <li>
	 * 
	 * @param locpatch
	 *            {@link CollectionPatch} <li>
	 * @param contentDiffable
	 *            Whether the element is a {@link Diffable} object <li>
	 * @param modi
	 * @throws EcitonException
	 */
	private void addDelCommand(CollectionPatch locpatch, boolean contentDiffable,
			Object modi) throws EcitonException {
		Object delObj = null;
		if (contentDiffable) {
			Class<? extends Diffable> clazz = ((Diffable) modi).getClass();
			DiffablePatch tmpObj = EcitonDiffPatchRegistry.getInstance()
					.getPatchObject(clazz);
			tmpObj.set_ID(((Diffable) modi).get_ID());
			delObj = tmpObj;
		} else {
			delObj = modi;
		}
		if (delObj != null) {
			locpatch.addCmd(new CollectionPatchCommand(CollectionOp.D,
					null, delObj));
		}
	}

	/**
	 * Finds and adds new and updated items from/in {@link Collection}
	 * 
	 * @param locpatch
	 *            {@link CollectionPatch} <li>
	 * @param origCollection
	 *            original {@link Collection} <li>
	 * @param modiColleciton
	 *            modified {@link Collection} <li>
	 * @param isList
	 *            whether the {@link Collection} is a List <li>
	 * @param contentDiffable
	 *            whether the {@link Collection} Object is a {@link Diffable} POJO <li>
	 * @param diffr
	 * @throws EcitonException
	 */
	private void findAddedAndUpdatedItems(CollectionPatch locpatch,
			Collection origCollection, Collection modiColleciton,
			boolean isList, boolean contentDiffable, Diffr diffr)
			throws EcitonException {
		int position = 0;
		Iterator<Object> originerator = origCollection.iterator();
		while (originerator.hasNext()) {
			Object orig = originerator.next();
			String oriId = null;
			if (contentDiffable) {
				oriId = ((Diffable) orig).get_ID();
				EcitonUtil.validate_ID(orig, oriId);
			}
			boolean found = false;
			Object modi = null;
			Iterator<Object> modiIterator = modiColleciton.iterator();
			while (modiIterator.hasNext()) {
				modi = modiIterator.next();
				if (contentDiffable) {
					String modiId = ((Diffable) modi).get_ID();
					if (oriId.equals(modiId)) {
						found = true;
						break;
					}
				} else {
					if (orig.equals(modi)) {
						found = true;
						// An equal plain element needs no update, so modi is cleared.
						modi = null;
						break;
					}
				}
			}
			if (!found) {
				Integer pos = null;
				if (isList) {
					// The position is the element's index in the original's iteration order.
					pos = position;
				}
				if (contentDiffable) {
					// An unmatched Diffable element is turned into a full A patch instead of being
					// sent as is.
					orig = diffr.diff(null, orig, null);
				}
				if (orig != null) {
					locpatch.addCmd(new CollectionPatchCommand(
							CollectionOp.A, pos, orig));
				}
			} else {
				// A Diffable with the same _ID is diffed only when equals() reports a change; a U
				// command is added only if that diff is non-null.
				if (contentDiffable && !orig.equals(modi)) {
					Patch mappedPatch = diffr.diff(null, orig, modi);
					if (mappedPatch != null) {
						locpatch.addCmd(new CollectionPatchCommand(
								CollectionOp.U, null, mappedPatch));
					}
				}
			}
			// Every original element is counted, including matched ones, so positions stay aligned
			// with the original.
			position++;
		}
	}

	/**
	 * This class uses the concept LAZY Loading
	 * 
	 * 
	 */
	private static final class SingletonHolder {

		/**
		 * Create the singleton instance whenever JVM loads this class
		 */
		private static final CollectionDiffr INSTANCE = new CollectionDiffr();

	}

}
