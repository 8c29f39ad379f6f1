/*
 * Adds a title, an optional fragment id and a play order to a resource reference, and builds a
 * full href from them. The play order stays -1 unless the four-argument constructor supplies one.
 */
package com.privovan.epubreader.epublib.domain;

import com.privovan.epubreader.epublib.util.StringUtil;

import java.io.Serializable;

public class TitledResourceReference extends ResourceReference implements Serializable{
	
	private static final long serialVersionUID = 3918155020095190080L;
	private String title;
	private String fragmentId;
	private int mPlayOrder = -1;

	public TitledResourceReference(Resource resource, String title, String fragmentId) {
		super(resource);
		this.title = title;
		this.fragmentId = fragmentId;
	}
	
	public TitledResourceReference(Resource resource, String title, String fragmentId, int playOrder) {
		super(resource);
		this.title = title;
		this.fragmentId = fragmentId;
		this.mPlayOrder = playOrder;
	}

	public String getFragmentId() {
		return fragmentId;
	}

	public String getTitle() {
		return title;
	}	
	
    public int getPlayOrder() {
        return mPlayOrder;
    }

    /**
	 * The full href of the reference: resourceHref + '#' + fragmentId,
	 * or only the resource href when there is no fragmentId.
	 */
	public String getFullHref() {
		// With resource href chapter1.html and fragment sec2 this gives chapter1.html#sec2; a null
		// or empty fragment gives just chapter1.html.
		if (StringUtil.isNullOrEmpty(fragmentId)) {
			return resource.getHref();
		} else {
			return resource.getHref() + "#" + fragmentId;
		}
	}

}
