package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.PatchCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for the Commands for diff of Type {@link Map}
 * 
 * 
 */
public class MapPatch<K, V> implements Patch {

	/**
	 * Patch is Serializable; changing this value stops previously serialized MapPatch objects from
	 * being read back.
	 */
	private static final long serialVersionUID = -7298134556047235916L;

	/**
	 * Contains the {@link PatchCommand} for the {@link Map} diff patch
	 */
	private PatchCommand _C;

	/**
	 * {@link List} containing Objects of {@link MapPatchCommand}
	 * representing the Commands for {@link Map} diff patch
	 */
	private List<MapPatchCommand<K, V>> cmds;

	/**
	 * Returns the {@link PatchCommand} for the {@link Map} diff patch
	 * 
	 * @return {@link #_C}
	 */
	@Override
	public PatchCommand get_C() {
		return _C;
	}

	/**
	 * Populates the {@link PatchCommand} for the {@link Map} diff patch
	 * 
	 * @param command
	 */
	public void set_C(PatchCommand command) {
		this._C = command;
	}

	/**
	 * Returns the {@link List} containing Objects of
	 * {@link MapPatchCommand} representing the Commands for
	 * {@link Map} diff patch
	 * 
	 * @return {@link #cmds}
	 */
	public List<MapPatchCommand<K, V>> getCmds() {
		return cmds;
	}

	/**
	 * Populates the {@link List} containing Objects of
	 * {@link MapPatchCommand} representing the Commands for
	 * {@link Map} diff patch
	 * 
	 * @param cmds
	 *            {@link #cmds}
	 */
	public void setCmds(List<MapPatchCommand<K, V>> cmds) {
		this.cmds = cmds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MapPatch [C=").append(_C).append(", cmds=")
				.append(cmds).append("]");
		return builder.toString();
	}

	/**
	 * Add a {@link MapPatchCommand} Object to the List of
	 * {@link MapPatchCommand} Objects
	 * 
	 * @param cmd
	 *            {@link MapPatchCommand}
	 */
	public void addCmd(MapPatchCommand<K, V> cmd) {
		// The list is created on the first add, so getCmds returns null until addCmd or setCmds is
		// called and callers must check for null.
		if (cmds == null) {
			cmds = new ArrayList<MapPatchCommand<K, V>>();
		}
		// Commands keep insertion order, and duplicates and nulls are kept as given.
		cmds.add(cmd);
	}
}
