package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.FrozenField;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class EcitonUtil {

	/**
	 * Checks whether the field is @FrozenField annotated or not
	 * 
	 * @param field
	 *            the field to check
	 * @return true if the field carries the @FrozenField annotation
	 */
	public static boolean isFrozenField(Field field) {
		boolean flag = false;
		Annotation[] annots = field.getAnnotations();
		for (Annotation annot : annots) {
			if (FrozenField.class.equals(annot.annotationType())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Checks that any field is freezable or not
	 * 
	 * @param fieldClass
	 *            the class to check
	 * @return true if the class implements {@link Freezable}
	 */
	public static boolean checkFreezable(Class<?> fieldClass) {
		return Freezable.class.isAssignableFrom(fieldClass);
	}

	/**
	 * Collects all the field and stores them into a Map
	 * @param clazz
	 * @param fieldMap
	 */
	public static void collectAllFields(Class clazz, Map<String, Field> fieldMap) {
		// Recursion stops at Object, so fields declared on Object are never collected.
		if (!clazz.equals(Object.class)) {
			Field classFields[] = clazz.getDeclaredFields();
			Field field;
			for (int i = 0; i < classFields.length; i++) {
				field = classFields[i];
				// Subclasses are visited before superclasses, so a subclass field hides a
				// superclass field of the same name.
				if (!fieldMap.containsKey(field.getName())) {
					fieldMap.put(field.getName(), field);
				}
			}
			collectAllFields(clazz.getSuperclass(), fieldMap);
		}
	}

	/**
	 * The class given as a type argument of the field's declared type, or null for a raw type or
	 * an argument that is no plain class (a wildcard or a parameterized type).
	 * @param field
	 * @param index
	 */
	public static Class<?> typeArgumentClass(Field field, int index) {
		Type generic = field.getGenericType();
		if (!(generic instanceof ParameterizedType)) {
			return null;
		}
		Type arg = ((ParameterizedType) generic).getActualTypeArguments()[index];
		return arg instanceof Class ? (Class<?>) arg : null;
	}

	/**
	 * Validates the _ID field of Diffable
	 * @param diff
	 * @param id
	 * @throws EcitonException
	 */

	public static void validate_ID(Object diff, String id) throws EcitonException {
		// Only null is rejected; an empty ID passes.
		if (id == null) {
			throw new EcitonException("_ID field of " + diff + ";is null");
		}
	}
}
