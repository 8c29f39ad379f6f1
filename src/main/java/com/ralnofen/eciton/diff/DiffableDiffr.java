package com.ralnofen.eciton.diff;

import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.Freezable;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.PatchCommand;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * A concrete implementation of {@link Diffr} for {@link FieldType}.Diffable
 * 
 */
public class DiffableDiffr implements Diffr {

	/**
	 * Private constructor so that noone can instantiate.
	 */
	private DiffableDiffr() {
	}

	/**
	 * Returns the singleton instance of the {@link DiffableDiffr}.
	 * 
	 * @return {@link DiffableDiffr}.
	 */
	public static DiffableDiffr getInstance() {
		return SingletonHolder.INSTANCE;
	}

	@Override
	public Patch diff(Field field, Object orig, Object modi)
			throws EcitonException {
		// Both arguments must be Diffable or null; anything else throws ClassCastException.
		return diff((Diffable) orig, (Diffable) modi);
	}

	/**
	 * Generates Diff for particular instance of the class which implements the
	 * tag of the Diffable interface
	 * 
	 * @param orig
	 *            Diffable contains the original values (before any update)
	 * @param modi
	 *            Diffable contains the updated values (after update)
	 * 
	 * @return DiffablePatch during the same enclosing class those were passed
	 * 
	 * @throws EcitonException
	 * 
	 *             <ul>
	 *             <li>if any illegal argument exception occurs while
	 *             access underneath data structure
	 *             <li>if unassigned IDs to enclosing class instances
	 *             <li>if unregistered class instances passed
	 *             </ul>
	 */
	private DiffablePatch diff(Diffable orig, Diffable modi)
			throws EcitonException {
		DiffablePatch retPatch = null;
		PatchCommand command = null;
		Class<? extends Diffable> clazz = null;
		// Same _ID gives U and different _IDs give R. Only orig gives A and only modi gives D, so
		// the patch turns modi back into orig.
		if (orig != null && modi != null) {
			if (orig.get_ID() == null || modi.get_ID() == null) {
				throw new EcitonException("ID is Mandatory");
			}
			clazz = orig.getClass();
			if (orig.get_ID().equals(modi.get_ID())) {
				command = PatchCommand.U;
			} else {
				command = PatchCommand.R;
			}
		} else if (orig != null && modi == null) {
			if (orig.get_ID() == null) {
				throw new EcitonException("ID is Mandatory");
			}
			command = PatchCommand.A;
			clazz = orig.getClass();
		} else if (orig == null && modi != null) {
			if (modi.get_ID() == null) {
				throw new EcitonException("ID is Mandatory");
			}
			command = PatchCommand.D;
			clazz = modi.getClass();
		} else {
			return retPatch;
		}
		EcitonDiffPatchRegistry diffpatchRegistry = EcitonDiffPatchRegistry
				.getInstance();
		// The class of each argument must be registered; the registry supplies its fields and
		// patch type.
		if (!diffpatchRegistry.isRegistered(clazz)) {
			throw new EcitonException(clazz + " is not registered");
		}

		if (command != null) {
			try {
				Field commandField = diffpatchRegistry
						.getPatchCommandField(clazz);
				switch (command) {
				case A:
					retPatch = doDiff(orig, modi, clazz, command,
							diffpatchRegistry, commandField, false);
					break;
				case U:
					// The frozen state is always read from modi.
					boolean isFrozen = false;
					if (diffpatchRegistry.isFreezable(clazz)) {
						isFrozen = ((Freezable) modi).isFrozen();
					}
					retPatch = doDiff(orig, modi, clazz, command,
							diffpatchRegistry, commandField, isFrozen);
					break;
				case D:
					isFrozen = false;
					if (diffpatchRegistry.isFreezable(clazz)) {
						isFrozen = ((Freezable) modi).isFrozen();
					}
					// A frozen modified object suppresses D and R patches entirely.
					if (isFrozen) {
						retPatch = null;
					} else {
						// A D patch carries only the _ID and the command, with no field values.
						retPatch = diffpatchRegistry.getPatchObject(clazz);
						commandField.set(retPatch, command);
						retPatch.set_ID(modi.get_ID());
						diffForLeftdeletion(diffpatchRegistry, clazz,
								retPatch, orig);
					}
					break;
				case R:
					isFrozen = false;
					if (diffpatchRegistry.isFreezable(clazz)) {
						isFrozen = ((Freezable) modi).isFrozen();
					}
					if (isFrozen) {
						retPatch = null;
					} else {
						// R diffs orig against null, so every non-null original field is reported
						// in full, as with A.
						retPatch = doDiff(orig, null, clazz, command,
								diffpatchRegistry, commandField, isFrozen);
					}
					break;
				default:
					retPatch = null;
					break;
				}
			} catch (IllegalArgumentException e) {
				throw new EcitonException("Error creating patch", e);
			} catch (IllegalAccessException e) {
				throw new EcitonException("Error creating patch", e);
			} catch (SecurityException e) {
				throw new EcitonException("Error creating patch", e);
			} catch (EcitonException e) {
				// The original EcitonException is kept as the cause.
				throw new EcitonException("Error creating patch", e);
			}
		}
		return retPatch;
	}

	/**
	 * Generates patch on the basis of the cases of {@link PatchCommand}
	 * 
	 * @param orig
	 *            Diffable contains the original values (before any update)
	 * @param modi
	 *            Diffable contains the updated values (after update)
	 * 
	 * @return DiffablePatch during the same enclosing class those were passed
	 * 
	 * @throws IllegalAccessException
	 *             <ul>
	 *             <li>if any illegal argument exception occurs while
	 *             access underneath data structure
	 *             </ul>
	 * 
	 * @throws EcitonException
	 */
	private DiffablePatch doDiff(Diffable orig, Diffable modi,
			Class<? extends Diffable> clazz, PatchCommand command,
			EcitonDiffPatchRegistry diffpatchRegistry, Field commandField,
			boolean isFrozenEnabled) throws IllegalAccessException,
			EcitonException {

		// The patch object is created only when a field differs, so an unchanged object yields
		// null.
		boolean changed = false;
		DiffablePatch patchobj = null;
		Field[] fields = diffpatchRegistry.getFields(clazz);
		for (Field field : fields) {
			FieldType type = diffpatchRegistry.getFieldType(field);
			// Frozen fields are skipped only when isFrozenEnabled is true; otherwise every
			// registered field is diffed.
			Set<Field> frozenFields = diffpatchRegistry
					.getFrozenFields((Class<? extends Freezable>) clazz);
			// frozen fields are skipped while the object is frozen
			if (!isFrozenEnabled || frozenFields == null
					|| !frozenFields.contains(field)) {
				Diffr diffr = DiffrFactory.produce(type);
				Object origField = field.get(orig);
				Object modiField = null;
				// Only U reads the modified field. For A and R every field is compared against
				// null.
				if (command.equals(PatchCommand.U)) {
					modiField = field.get(modi);
				}
				Patch mappedPatch = diffr.diff(field, origField,
						modiField);
				if (mappedPatch != null) {
					changed = true;
					if (patchobj == null) {
						patchobj = diffpatchRegistry
								.getPatchObject(clazz);
						// The patch _ID is taken from orig.
						patchobj.set_ID(orig.get_ID());
					}
					Field patchField = diffpatchRegistry.getPatchField(field);
					patchField.set(patchobj, mappedPatch);
				}
			}
		}
		if (changed) {
			// The command is set only when a patch object exists, which also keeps this from
			// writing to null.
			commandField.set(patchobj, command);
		}
		return patchobj;
	}

	private void diffForLeftdeletion(EcitonDiffPatchRegistry diffpatchRegistry,
			Class<? extends Diffable> clazz, DiffablePatch retPatch,
			Diffable orig) {
		// no-op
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
		private static final DiffableDiffr INSTANCE = new DiffableDiffr();

	}

}
