package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.IgnoreDiff;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classes representing updatable objects can be registered here. The registry should be used to
 * lookup classes which are bound to various roles in the diff patch process.
 *
 */
public class EcitonDiffPatchRegistry {

    /**
     * Name of the patch command field in patch classes
     */
    private static final String PATCH_COMMAND_FIELD_NAME = "_C";

    /**
     *
     * DiffClass -&gt; PatchClass
     */
    private final Map<Class<? extends Diffable>, Class<? extends Patch>> diffPatchClassMap;

    /**
     * DiffClass -&gt; Fields
     */
    private final Map<Class<? extends Diffable>, Field[]> diffClassFieldsMap;

    /**
     * Field -&gt; field type map
     */
    private final Map<Field, FieldType> fieldFieldTypeMap;

    /**
     * Field -&gt; patch Field
     */
    private final Map<Field, Field> fieldPatchFieldMap;

    /**
     * DiffClass -&gt; Patch command field
     */
    private final Map<Class<? extends Diffable>, Field> diffClassPatchCommandFieldMap;

    /**
     * Freezable classes
     */
    private final Set<Class> freezables;

    /**
     * DiffClass -&gt; frozen Fields map
     */
    private final Map<Class<? extends Freezable>, Set<Field>> frozenFields;

    /**
     * Instantiates a new diff patch registry.
     */
    private EcitonDiffPatchRegistry() {
        // All maps are plain HashMaps with no synchronization.
        super();
        diffPatchClassMap = new HashMap<Class<? extends Diffable>, Class<? extends Patch>>();
        diffClassFieldsMap = new HashMap<Class<? extends Diffable>, Field[]>();
        fieldFieldTypeMap = new HashMap<Field, FieldType>();
        fieldPatchFieldMap = new HashMap<Field, Field>();
        diffClassPatchCommandFieldMap =
                new HashMap<Class<? extends Diffable>, Field>();
        freezables = new HashSet<Class>();
        frozenFields = new HashMap<Class<? extends Freezable>, Set<Field>>();
    }

    /**
     * Gets the single instance of EcitonDiffPatchRegistry.
     *
     * @return single instance of EcitonDiffPatchRegistry
     */
    public static EcitonDiffPatchRegistry getInstance() {
        // The holder class creates the instance on first use. JVM class initialization makes that
        // creation happen once.
        return DiffPatchRegistryHolder.INSTANCE;
    }

    /**
     * register java model in eciton
     *
     * @param diffClass
     * @param patchClass
     * @throws EcitonException the eciton exception
     */
    public void register(Class<? extends Diffable> diffClass, Class<? extends Patch> patchClass)
            throws EcitonException {
        registerLocal(diffClass, patchClass);
    }

    /**
     * Registers a diffable pair of classes here. Processing of inner classes is done recursively as
     * well.
     *
     * @param diffClass
     * @param patchClass
     * @throws EcitonException
     */
    private void registerLocal(Class<? extends Diffable> diffClass, Class<? extends Patch> patchClass)
            throws EcitonException {
        // The pair is stored before any checks run. If a later step throws, this entry stays, but
        // isRegistered still returns false.
        diffPatchClassMap.put(diffClass, patchClass);
        // Get field info
        Map<String, Field> diffClassFields = new HashMap<String, Field>();
        EcitonUtil.collectAllFields(diffClass, diffClassFields);
        Map<String, Field> patchClassFields = new HashMap<String, Field>();
        EcitonUtil.collectAllFields(patchClass, patchClassFields);
        // Update patch command field
        updatePatchCommandField(diffClass, patchClassFields);

        boolean isFreezableClass = false;
        if (EcitonUtil.checkFreezable(diffClass)) {
            freezables.add(diffClass);
            isFreezableClass = true;
        }

        List<Field> fields = new ArrayList<Field>(1);

        // Key iteration order of a HashMap is unspecified, so the order of the stored field array
        // is too.
        for (String fieldName : diffClassFields.keySet()) {
            Field diffField = diffClassFields.get(fieldName);
            Class<?> fieldClass = diffField.getType();
            // Get field type
            FieldType fieldType = extractFieldType(diffField, fieldClass);
            // Fields annotated @IgnoreDiff yield null and are left out of every map.
            if (fieldType == null) {
                continue;
            }
            // we have type correctly identified through annotation
            fieldFieldTypeMap.put(diffField, fieldType);
            diffField.setAccessible(true);
            fields.add(diffField);

            // Every tracked field, including non-diffable ones, needs a field of the same name in
            // the patch class. Otherwise registration throws.
            Field patchField = getPatchField(diffField, patchClassFields);
            fieldPatchFieldMap.put(diffField, patchField);

            // traverse in child classes if any
            registerChildClasses(diffField, fieldType, fieldClass, patchField);

            // Frozen fields are recorded only for classes that pass the freezable check.
            if (isFreezableClass && EcitonUtil.isFrozenField(diffField)) {
                Set<Field> frozenFieldsSet = frozenFields.get(diffClass);
                if (frozenFieldsSet == null) {
                    frozenFieldsSet = new HashSet<Field>();
                    frozenFields.put((Class<? extends Freezable>) (Class<?>) diffClass, frozenFieldsSet);
                }
                frozenFieldsSet.add(diffField);
            }
        }
        // Update diff class field map
        diffClassFieldsMap.put(diffClass, fields.toArray(new Field[fields.size()]));

    }

    /**
     * Register child classes.
     *
     * @param diffField the diff field
     * @param fieldType the field type
     * @param fieldClass the field class
     * @param patchField the patch field
     * @throws EcitonException the eciton exception
     */
    private void registerChildClasses(Field diffField, FieldType fieldType, Class<?> fieldClass,
                                      Field patchField) throws EcitonException {
        // Recurses into the types a field holds. A DIFFABLE field uses its own type. A COLLECTION
        // field uses its first type argument and a MAP field its second. The diff side must be
        // Diffable and the patch side DiffablePatch, or nothing is registered.
        Class<? extends Diffable> diffFieldClass = null;
        Class<? extends Patch> patchFieldClass = null;
        if (FieldType.DIFFABLE == fieldType) {
            // The patch field's type is cast without a check. A mismatch surfaces later, when
            // fields are read.
            diffFieldClass = (Class<? extends Diffable>) fieldClass;
            patchFieldClass = (Class<? extends Patch>) patchField.getType();
        } else if (FieldType.COLLECTION == fieldType) {
            // diff class will be first generic parameter
            Class<Diffable> baseDiffClass = Diffable.class;
            // For a List<Item> field this gives Item, and for a Map<String, Item> field, Item. A
            // raw collection or a wildcard or parameterized argument gives no class and is
            // skipped.
            diffFieldClass = (Class<? extends Diffable>) EcitonUtil.typeArgumentClass(diffField, 0);
            if (diffFieldClass != null && !baseDiffClass.isAssignableFrom(diffFieldClass)) {
                diffFieldClass = null;
            }
            // patch class will be first generic parameter
            Class<DiffablePatch> basePatchClass = DiffablePatch.class;
            patchFieldClass = (Class<? extends Patch>) EcitonUtil.typeArgumentClass(patchField, 0);
            // The patch element must implement DiffablePatch, not just Patch. For example,
            // List<String> leaves patchFieldClass null and stops the recursion.
            if (patchFieldClass != null && !basePatchClass.isAssignableFrom(patchFieldClass)) {
                patchFieldClass = null;
            }
        } else if (FieldType.MAP == fieldType) {
            // diff class will be second generic parameter
            Class<Diffable> baseDiffClass = Diffable.class;
            diffFieldClass = (Class<? extends Diffable>) EcitonUtil.typeArgumentClass(diffField, 1);
            if (diffFieldClass != null && !baseDiffClass.isAssignableFrom(diffFieldClass)) {
                diffFieldClass = null;
            }
            // patch class will be second generic parameter
            Class<DiffablePatch> basePatchClass = DiffablePatch.class;
            patchFieldClass = (Class<? extends Patch>) EcitonUtil.typeArgumentClass(patchField, 1);
            if (patchFieldClass != null && !basePatchClass.isAssignableFrom(patchFieldClass)) {
                patchFieldClass = null;
            }
        }

        if (diffFieldClass != null && patchFieldClass != null
                && !diffPatchClassMap.containsKey(diffFieldClass)) {
            registerLocal(diffFieldClass, patchFieldClass);
        }

    }

    /**
     * Update patch command field.
     *
     * @param diffClass the diff class
     * @param patchClassFields the patch class fields
     * @return the field
     * @throws EcitonException the eciton exception
     */
    private Field updatePatchCommandField(Class<? extends Diffable> diffClass,
                                          Map<String, Field> patchClassFields) throws EcitonException {
        // Looked up by the exact name _C among fields collected from the patch class and its
        // parents.
        Field patchCommandField = patchClassFields.get(PATCH_COMMAND_FIELD_NAME);
        if (null == patchCommandField) {
            throw new EcitonException(PATCH_COMMAND_FIELD_NAME
                    + " field does not exist in patch class of " + diffClass.getName()
                    + " or its parent classes");
        }
        patchCommandField.setAccessible(true);
        diffClassPatchCommandFieldMap.put(diffClass, patchCommandField);
        return patchCommandField;
    }

    /**
     * Extract field type.
     *
     * @param diffField the diff field
     * @param fieldClass the field class
     * @return the field type
     */
    private FieldType extractFieldType(Field diffField, Class<?> fieldClass) {
        // The annotation only decides ignored (null) versus tracked. A tracked field's type comes
        // from its declared class. The order matters: a class that is both Diffable and a
        // Collection counts as DIFFABLE.
        FieldType fieldType = getFromAnnotation(diffField);
        if (null != fieldType) {
            if (Diffable.class.isAssignableFrom(fieldClass)) {
                fieldType = FieldType.DIFFABLE;
            } else if (Collection.class.isAssignableFrom(fieldClass)) {
                fieldType = FieldType.COLLECTION;
            } else if (Map.class.isAssignableFrom(fieldClass)) {
                fieldType = FieldType.MAP;
            } else {
                fieldType = FieldType.NONDIFFABLE;
            }
        }
        return fieldType;
    }

    /**
     * Get the patch field which corresponds to diff field.
     * 
     * @param diffField
     * @param patchClassMap
     * @return
     * @throws EcitonException
     */
    private Field getPatchField(Field diffField, Map<String, Field> patchClassMap)
            throws EcitonException {
        Field patchField = null;
        FieldType type = fieldFieldTypeMap.get(diffField);
        if (type == null) {
            // This field is not tracked for diff
            return patchField;
        }
        try {
            // Matched by exact field name, with no type check.
            patchField = patchClassMap.get(diffField.getName());
            if (null == patchField) {
                throw new EcitonException("Can not find patch field for " + diffField);
            }
            patchField.setAccessible(true);
        } catch (SecurityException e) {
            // Only a SecurityException from setAccessible is wrapped here.
            throw new EcitonException("Error while setting patch field", e);
        }
        return patchField;
    }

    /**
     * Gets the from annotation.
     *
     * @param theField the the field
     * @return the from annotation
     */
    private FieldType getFromAnnotation(Field theField) {
        // NONDIFFABLE only stands for "tracked" here, and the caller replaces it. The result is
        // null when @IgnoreDiff is present.
        FieldType annotatedType = FieldType.NONDIFFABLE;
        Annotation[] annotations = theField.getAnnotations();
        boolean isIgnoredField = false;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(IgnoreDiff.class)) {
                isIgnoredField = true;
            }
        }
        if (isIgnoredField) {
            annotatedType = null;
        }
        return annotatedType;
    }

    /**
     * A patch object which corresponds to diff class. Use it for making patch objects on server
     * side.
     * 
     * @param diffClass
     * @return
     * @throws EcitonException
     */
    public DiffablePatch getPatchObject(Class<? extends Diffable> diffClass) throws EcitonException {
        // For an unregistered class the lookup yields null. That null reaches
        // getDeclaredConstructor, whose NullPointerException is not in the catch list.
        return createPatchObject(diffPatchClassMap.get(diffClass));
    }

    private DiffablePatch createPatchObject(Class<? extends Patch> patchClass)
            throws EcitonException {
        // Throws ClassCastException if the registered patch class implements Patch but not
        // DiffablePatch, as CollectionPatch does.
        return (DiffablePatch) newInstanceFromDefaultConstructor(patchClass);
    }

    /**
     * Gets the fields.
     *
     * @param diffClass the diff class
     * @return the fields
     */
    public Field[] getFields(Class<? extends Diffable> diffClass) {
        // Returns null for an unregistered class. Array order is unspecified.
        return diffClassFieldsMap.get(diffClass);
    }

    /**
     * Gets the field type.
     *
     * @param theField the the field
     * @return the field type
     */
    public FieldType getFieldType(Field theField) {
        return fieldFieldTypeMap.get(theField);
    }

    /**
     * Gets the patch field.
     *
     * @param theField the the field
     * @return the patch field
     */
    public Field getPatchField(Field theField) {
        return fieldPatchFieldMap.get(theField);
    }

    /**
     * Gets the patch command field.
     *
     * @param diffClass the diff class
     * @return the patch command field
     */
    public Field getPatchCommandField(Class<? extends Diffable> diffClass) {
        return diffClassPatchCommandFieldMap.get(diffClass);
    }

    /**
     * Checks if is freezable.
     *
     * @param clazz the clazz
     * @return true, if is freezable
     */
    public boolean isFreezable(Class clazz) {
        return freezables.contains(clazz);
    }

    /**
     * Gets the frozen fields.
     *
     * @param clazz the clazz
     * @return the frozen fields
     */
    public Set<Field> getFrozenFields(Class<? extends Freezable> clazz) {
        // Returns null, not an empty set, when the class has no frozen fields. Otherwise the
        // stored set itself is returned.
        return frozenFields.get(clazz);
    }

    /**
     * Instantiates a new object by invoking its default (no-arg) constructor. This is similar to
     * {@link Class#newInstance()} call but ensures that constructor is accessible before invoking
     * it.
     *
     * @param clazz
     * @return
     * @throws EcitonException
     */
    public Object newInstanceFromDefaultConstructor(Class clazz) throws EcitonException {
        // setAccessible allows private no-arg constructors. An exception thrown inside the
        // constructor arrives as InvocationTargetException and is wrapped.
        Object obj = null;
        try {
            Constructor ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (NoSuchMethodException | SecurityException | InstantiationException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new EcitonException("Unable to instantiate " + clazz.getCanonicalName(), e);
        }
        return obj;
    }

    /**
     * Check if diff class is registered.
     *
     * @param diffClass
     * @return true if registered, false otherwise
     */
    public boolean isRegistered(Class<? extends Diffable> diffClass) {
        // The field array is stored last in registration, so this is true only after a class and
        // its nested classes registered without error.
        return diffClassFieldsMap.containsKey(diffClass);
    }

    /**
     * The Class DiffPatchRegistryHolder.
     */
    private static class DiffPatchRegistryHolder {

        /** The Constant INSTANCE. */
        private static EcitonDiffPatchRegistry INSTANCE = new EcitonDiffPatchRegistry();
    }

}
