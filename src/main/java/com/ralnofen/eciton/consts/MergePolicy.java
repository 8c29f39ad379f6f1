package com.ralnofen.eciton.consts;

/**
 * Defines the merge polciies to the merge field or collection field
 * 
 * <p>
 * The merge policy must reflect the containment view. Containment view means
 * who is the absober vs who is the absobed
 * 
 * <p>
 * Consider a class B that is the containee of a class A, thus
 * here A is the Absorber and B is
 * Absorbed. if both side nonnull value is found then conflict occurs. This
 * defines the policy of resolving that conflict
 * 
 * 
 */
public enum MergePolicy {

	/**
	 * Resolves the merge conflict by considering the absorber field or
	 * collection field
	 */
	ABSORBER_WINS,
	/**
	 * Resolves the merge conflict by considering the absorbed field or
	 * collection field
	 */
	ABSORBED_WINS,
	/**
	 * Combines the the both absorber and absorbed field or collection field and
	 * create a merge result
	 */
	COMBINE;
}
