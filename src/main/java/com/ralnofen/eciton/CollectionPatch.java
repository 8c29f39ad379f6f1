package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.PatchCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  Patch object for collection members
 *
 * @param <D> the type parameter
 */
public class CollectionPatch<D> implements Patch {
    
    private static final long serialVersionUID = 6120147416907920712L;
    
    /**
     * The diff patch registry finds this field by reflection under the name _C, so renaming it
     * breaks registration.
     */
    private PatchCommand _C;
    
    private List<CollectionPatchCommand<D>> cmds;
    
    /**
     * return the collection patch commands
     * @return cmds
     */
    public List<CollectionPatchCommand<D>> getCmds() {
        return cmds;
    }
    
    /**
     * Sets the collection patch commands
     * @param cmds Collection of commands
     */
    public void setCmds(List<CollectionPatchCommand<D>> cmds) {
        this.cmds = cmds;
    }
    
    @Override
    public PatchCommand get_C() {
        return _C;
    }
    
    public void set_C(PatchCommand command) {
        _C = command;
    }
    
    /**
     * Adds a collection patch command
     *
     * @param command the command
     */
    public void addCmd(CollectionPatchCommand<D> command) {
        // The list is created on the first add. getCmds returns null for a patch that never
        // received a command.
        if(cmds == null) {
            cmds = new ArrayList<>();
        }
        cmds.add(command);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CollectionPatch [");
        builder.append("C=").append(_C).append(", ");
        builder.append("cmds=").append(cmds).append("]");
        return builder.toString();
    }
}
