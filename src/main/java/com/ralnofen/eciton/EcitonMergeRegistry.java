package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.FieldType;
import com.ralnofen.eciton.consts.IgnoreMerge;
import com.ralnofen.eciton.consts.Merge;
import com.ralnofen.eciton.consts.MergePolicy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Eciton registry to bind merge policies with the fields.
 *
 */
public class EcitonMergeRegistry {

    /**
     * Field -&gt; field type map
     */
    private final Map<Field, FieldType> fieldTypes;

    /**
     * Field -&gt; Merge policy map
     */
    private final Map<Field, MergePolicy> fieldMergePolicies;

    /**
     * Model class -&gt; Fields
     */
    private final Map<Class<? extends Diffable>, Field[]> classFields;

    /**
     * Freezable classes
     */
    private final Set<Class> freezables;

    /**
     * DiffClass -&gt; frozen Fields map
     */
    private final Map<Class<? extends Freezable>, Set<Field>> frozenFields;

    /**
     * Default constructor
     */
    public EcitonMergeRegistry() {
        // Unlike the diff patch registry, each instance is separate with its own maps. The
        // HashMaps here are not synchronized.
        super();
        fieldTypes = new HashMap<>();
        fieldMergePolicies = new HashMap<>();
        classFields = new HashMap<>();
        freezables = new HashSet<>();
        frozenFields = new HashMap<>();
    }

    /**
     * Registers a class
     *
     * @param newClass
     * @throws EcitonException
     */
    public void register(Class<? extends Diffable> newClass) throws EcitonException {
        registerLocal(newClass);
    }

    /**
     * Internal class registration method
     *
     * @param newClass
     * @throws EcitonException
     */
    private void registerLocal(Class<? extends Diffable> newClass) throws EcitonException {
        // Get field info
        Map<String, Field> classFields = new HashMap<>();
        // This local map hides the classFields member, so the final store uses this.classFields.
        EcitonUtil.collectAllFields(newClass, classFields);
        // Mark the class as known so that self-referencing children are not registered again.
        this.classFields.put(newClass, new Field[0]);

        boolean isFreezableClass = false;
        if (EcitonUtil.checkFreezable(newClass)) {
            freezables.add(newClass);
            isFreezableClass = true;
        }

        List<Field> fields = new ArrayList<>();
        for (String fieldName : classFields.keySet()) {
            Field field = classFields.get(fieldName);
            Class<?> fieldClass = field.getType();
            // Get field type
            FieldType fieldType = extractFieldType(field, fieldClass);
            // Fields annotated @IgnoreMerge yield null and are left out of every map.
            if (fieldType == null) {
                continue;
            }
            // we have type correctly identified through annotation
            field.setAccessible(true);
            fieldTypes.put(field, fieldType);
            fields.add(field);

            // Get merge policy
            MergePolicy policy = chooseMergePolicy(field, fieldType);
            fieldMergePolicies.put(field, policy);
            if (isFreezableClass && EcitonUtil.isFrozenField(field)) {
                Set<Field> frozenFieldsSet = frozenFields.get(newClass);
                if (frozenFieldsSet == null) {
                    frozenFieldsSet = new HashSet<Field>();
                    frozenFields.put((Class<? extends Freezable>) (Class<?>) newClass, frozenFieldsSet);
                }
                frozenFieldsSet.add(field);
            }

            // Nested classes are registered before this class's field array is stored.
            registerChildClasses(field, fieldType, fieldClass);
        }
        // Update diff class field map
        this.classFields.put(newClass, fields.toArray(new Field[fields.size()]));
    }

    /**
     * Choose merge policy for the field.
     *
     * @param field the field
     * @param type the type
     * @return the merge policy
     * @throws EcitonException the eciton exception
     */
    private MergePolicy chooseMergePolicy(Field field, FieldType type) throws EcitonException {
        // Defaults: ABSORBED_WINS for DIFFABLE and NONDIFFABLE fields, COMBINE for collections and
        // maps. A @Merge override replaces the default, except that COMBINE is rejected on
        // single-valued fields.
        MergePolicy policy = null;
        MergePolicy override = getFieldMergePolicyOverride(field);
        if (FieldType.DIFFABLE.equals(type) || FieldType.NONDIFFABLE.equals(type)) {
            // Diffable field, can only have ABSORBER_WINS or ABSORBED_WINS override
            if (MergePolicy.COMBINE.equals(override)) {
                throw new EcitonException("Can not COMBINE " + field);
            } else {
                policy = override == null ? MergePolicy.ABSORBED_WINS : override;
            }
        } else if (FieldType.COLLECTION.equals(type) || FieldType.MAP.equals(type)) {
            // Can be either ABSORBER_WINS, ABSORBED_WINS or COMBINE with default COMBINE.
            policy = override == null ? MergePolicy.COMBINE : override;
        }

        return policy;
    }

    /**
     * Checks if the passed field has merge policy annotation and returns annotated value.
     *
     * @param field the field
     * @return returns the overridden merge policy, null if the field does not have the annotation
     */
    private MergePolicy getFieldMergePolicyOverride(Field field) {
        // The first @Merge annotation wins. Null means there is no override.
        MergePolicy override = null;
        Annotation[] annotations = field.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(Merge.class)) {
                override = ((Merge) annotation).policy();
                break;
            }
        }
        return override;
    }

    /**
     * The eciton field type
     *
     * @param field the field
     * @return the field type
     */
    public FieldType getFieldType(Field field) {
        return fieldTypes.get(field);
    }

    /**
     * Extract field type.
     *
     * @param field the field
     * @param fieldClass the field class
     * @return the field type
     */
    private FieldType extractFieldType(Field field, Class<?> fieldClass) {
        // The annotation only decides ignored versus tracked. The type comes from the declared
        // class, checked in order Diffable, Collection, Map.
        FieldType fieldType = getFromAnnotation(field);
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
     * Gets the field type from annotation.
     *
     * @param field the field
     * @return the field type
     */
    private FieldType getFromAnnotation(Field field) {
        // NONDIFFABLE only stands for "tracked" here. The result is null when @IgnoreMerge is
        // present.
        FieldType annotatedType = FieldType.NONDIFFABLE;
        Annotation[] annotations = field.getAnnotations();
        boolean isIgnoredField = false;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(IgnoreMerge.class)) {
                isIgnoredField = true;
            }
        }
        if (isIgnoredField) {
            annotatedType = null;
        }
        return annotatedType;
    }

    /**
     * Register child classes.
     *
     * @param field the field
     * @param fieldType the field type
     * @param fieldClass the field class
     * @throws EcitonException the eciton exception
     */
    private void registerChildClasses(Field field, FieldType fieldType, Class<?> fieldClass)
            throws EcitonException {
        // Only Diffable element types are registered. For List<String> or Map<String, Integer>,
        // the element class fails the check and nothing recurses.
        Class<? extends Diffable> fieldClazz = null;
        if (FieldType.DIFFABLE == fieldType) {
            fieldClazz = (Class<? extends Diffable>) fieldClass;
        } else if (FieldType.COLLECTION == fieldType) {
            // diff class will be first generic parameter
            Class<Diffable> baseClass = Diffable.class;
            // A raw collection field, or a wildcard or parameterized type argument, yields no
            // class and is skipped.
            fieldClazz = (Class<? extends Diffable>) EcitonUtil.typeArgumentClass(field, 0);
            if (fieldClazz != null && !baseClass.isAssignableFrom(fieldClazz)) {
                fieldClazz = null;
            }
        } else if (FieldType.MAP == fieldType) {
            // diff class will be second generic parameter
            Class<Diffable> baseClass = Diffable.class;
            fieldClazz = (Class<? extends Diffable>) EcitonUtil.typeArgumentClass(field, 1);
            if (fieldClazz != null && !baseClass.isAssignableFrom(fieldClazz)) {
                fieldClazz = null;
            }
        }

        // Classes already stored in classFields are skipped.
        if (fieldClazz != null && !classFields.containsKey(fieldClazz)) {
            registerLocal(fieldClazz);
        }

    }

    /**
     * Gets the fields.
     *
     * @param clazz the clazz
     * @return the fields
     */
    public Field[] getFields(Class<? extends Diffable> clazz) {
        return classFields.get(clazz);
    }

    /**
     * Gets the merge policy.
     *
     * @param field the field
     * @return the merge policy
     */
    public MergePolicy getMergePolicy(Field field) {
        // Returns null for fields that were never registered or were ignored.
        return fieldMergePolicies.get(field);
    }

    /**
     * Checks if is freezable.
     *
     * @param clazz the clazz
     * @return true, if is freezable
     */
    public boolean isFreezable(Class<?> clazz) {
        return freezables.contains(clazz);
    }

    /**
     * Gets the frozen fields.
     *
     * @param clazz the clazz for which frozen fields are required.
     * @return the frozen fields
     */
    public Set<Field> getFrozenFields(Class<? extends Diffable> clazz) {
        // Returns null, not an empty set, when no frozen fields were recorded.
        return frozenFields.get(clazz);
    }

    /**
     * Adds the frozen field.
     *
     * @param clazz the clazz
     * @param fieldName the field name
     * @throws EcitonException the eciton exception
     */
    public void addFrozenField(Class<? extends Freezable> clazz, String fieldName)
            throws EcitonException {
        // The set is created before the field lookup, so an empty set can remain if the lookup
        // throws. The class need not be registered or freezable, and isFreezable does not change.
        Set<Field> frozenFieldsSet = frozenFields.get(clazz);
        if (frozenFieldsSet == null) {
            frozenFieldsSet = new HashSet<Field>();
            frozenFields.put(clazz, frozenFieldsSet);
        }

        try {
            // getDeclaredField finds only fields declared on clazz itself, not inherited ones.
            frozenFieldsSet.add(clazz.getDeclaredField(fieldName));
        } catch (NoSuchFieldException | SecurityException e) {
            throw new EcitonException("Error in fetching field.", e);
        }

    }

    /**
     * Override the merge policy for given class' field. Use with caution as that may result into
     * undesired side effects.
     *
     * @param clazz the clazz
     * @param fieldName the field name
     * @param policy the policy
     * @throws EcitonException the eciton exception
     */
    public void overrideMergePolicy(Class clazz, String fieldName, MergePolicy policy)
            throws EcitonException {
        // Only fields declared on clazz itself are found. A null policy is ignored. A field that
        // was never registered gets a policy but no field type.
        try {
            Field field = clazz.getDeclaredField(fieldName);
            if (policy != null) {
                fieldMergePolicies.put(field, policy);
            }
        } catch (NoSuchFieldException | SecurityException e) {
            throw new EcitonException("Error in fetching field.", e);
        }
    }
}
