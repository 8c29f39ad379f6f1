/*
 * Exercises the library's diff, patch and merge on a small Note type holding a string, a list and
 * a map. The diff tests register Note with NotePatch, diff a modified note against the original,
 * and patch the original in STRICT mode. They then check the result matches the modified note,
 * including when the list and map have been emptied. The merge test registers Note in its own
 * merge registry and merges two notes with ABSORBED_WINS. It expects the second note's title and
 * the union of both lists and both maps.
 */
package com.ralnofen.eciton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnofen.eciton.consts.IgnoreDiff;
import com.ralnofen.eciton.consts.IgnoreMerge;
import com.ralnofen.eciton.consts.MergePolicy;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.consts.PatchMode;
import com.ralnofen.eciton.diff.DiffrFactory;
import com.ralnofen.eciton.merge.MergerFactory;
import com.ralnofen.eciton.patch.PatchrFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EcitonTest {

    public static class Note implements Diffable {
        /**
         * _ID is left out of both diff and merge.
         */
        @IgnoreDiff
        @IgnoreMerge
        String _ID;
        String title;
        List<String> tags;
        Map<String, Integer> scores;

        public Note() {
        }

        Note(String id, String title, List<String> tags, Map<String, Integer> scores) {
            this._ID = id;
            this.title = title;
            this.tags = tags;
            this.scores = scores;
        }

        public void set_ID(String id) {
            _ID = id;
        }

        public String get_ID() {
            return _ID;
        }
    }

    /**
     * NotePatch mirrors Note field by field: each data field has the patch type for its kind, _C
     * holds the patch command and _ID the id.
     */
    public static class NotePatch implements DiffablePatch {
        /**
         * The diff test expects U here for an object whose fields changed.
         */
        PatchCommand _C;
        String _ID;
        NonDiffablePatch<String> title;
        CollectionPatch<String> tags;
        MapPatch<String, Integer> scores;

        public PatchCommand get_C() {
            return _C;
        }

        public String get_ID() {
            return _ID;
        }

        public void set_ID(String id) {
            _ID = id;
        }
    }

    /**
     * Builds a map from alternating key and value arguments, e.g. ("x", 1, "y", 2) gives {x=1,
     * y=2}. No arguments give an empty map, and an odd count throws on the missing value.
     */
    private static Map<String, Integer> scores(Object... kv) {
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], (Integer) kv[i + 1]);
        }
        return map;
    }

    @Test
    public void diffsTwoObjectsAndPatchesTheOriginalIntoTheModified() throws Exception {
        // diff(field, target, base) gives the patch that turns base into target.
        EcitonDiffPatchRegistry.getInstance().register(Note.class, NotePatch.class);
        Note original = new Note("n1", "draft", new ArrayList<>(Arrays.asList("a", "b")),
                scores("x", 1, "y", 2));
        Note modified = new Note("n1", "final", new ArrayList<>(Arrays.asList("b", "c")),
                scores("x", 1, "z", 3));

        // modified is the target and original the base; the field argument is null at the top
        // level.
        NotePatch patch = (NotePatch) DiffrFactory.produce().diff(null, modified, original);
        assertEquals(PatchCommand.U, patch.get_C());

        Note patched = (Note) PatchrFactory.produce().patch(Note.class, null, original, patch,
                PatchMode.STRICT);
        assertEquals("final", patched.title);
        // The tags are copied into an ArrayList so the comparison is list against list, whatever
        // collection type the patch returns.
        assertEquals(Arrays.asList("b", "c"), new ArrayList<>(patched.tags));
        assertEquals(scores("x", 1, "z", 3), patched.scores);
        // Diffing the modified note against the patched one gives null when nothing differs.
        assertNull(DiffrFactory.produce().diff(null, modified, patched));
    }

    @Test
    public void aListAndAMapEmptiedSinceTheOriginalArePatchedEmpty() throws Exception {
        EcitonDiffPatchRegistry.getInstance().register(Note.class, NotePatch.class);
        Note original = new Note("n1", "draft", new ArrayList<>(Arrays.asList("a", "b")),
                scores("x", 1));
        // The collections are emptied, not set to null.
        Note modified = new Note("n1", "draft", new ArrayList<String>(), scores());

        NotePatch patch = (NotePatch) DiffrFactory.produce().diff(null, modified, original);

        Note patched = (Note) PatchrFactory.produce().patch(Note.class, null, original, patch,
                PatchMode.STRICT);
        // The emptied list and map are patched into empty collections of size 0, not left with the
        // original entries.
        assertEquals(0, patched.tags.size());
        assertEquals(0, patched.scores.size());
    }

    @Test
    public void mergesTwoOwnersChanges() throws Exception {
        // A separate registry object, unlike the shared one the diff tests use.
        EcitonMergeRegistry registry = new EcitonMergeRegistry();
        registry.register(Note.class);
        Note mine = new Note("n1", "mine", new ArrayList<>(Arrays.asList("a")), scores("x", 1));
        Note theirs = new Note("n1", "theirs", new ArrayList<>(Arrays.asList("b")), scores("y", 2));

        // With ABSORBED_WINS the title of theirs replaces mine, while collections combine: [a]
        // with [b] gives [a, b], and {x=1} with {y=2} gives {x=1, y=2}.
        Note merged = (Note) MergerFactory.produce().merge(null, mine, theirs,
                MergePolicy.ABSORBED_WINS, registry);

        assertEquals("theirs", merged.title);
        assertEquals(Arrays.asList("a", "b"), merged.tags);
        assertEquals(scores("x", 1, "y", 2), merged.scores);
    }
}
