/*
 * Kinds of product action. Each constant carries a numeric index and a name string, and neither
 * has a getter.
 */
package com.privovan.epubexam.model.entity.product;

public enum ProductActionType {

	/**
	 * The codes do not follow declaration order (CATEGORY is 105 but is declared after
	 * SUBSCRIPTION, 108), so ordinal() does not match index. NO_ACTION's name is "NONCLICKABLE".
	 */
	COLLECTION(101, "COLLECTION"), BOOKS(102, "BOOKS"), NO_ACTION(103,
			"NONCLICKABLE"), SUB_GROUPS(104, "SUB_GROUPS"), TESTPREP_PRODUCT(107,
	"TESTPREP_PRODUCT"), SUBSCRIPTION(108, "SUBSCRIPTION"), CATEGORY(105, "CATEGORY"), EXT_LINK(106,"EXT_LINK");

	private int index;
	private String name;

	ProductActionType(int index, String name) {
		this.index = index;
		this.name = name;
	}

}
