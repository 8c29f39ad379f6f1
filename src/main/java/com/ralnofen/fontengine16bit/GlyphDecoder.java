/*
 * Turns a stream of input chars, handed over one per processChar call through inputChar, into
 * output chars by gathering each cluster into buffer slots 0 to 9 and writing it out once the next
 * char cannot join. Slot 0 holds a prefix code, slot 1 the base, slots from 3 the modifiers and
 * slots from 5 the suffixes. stateTable picks the slot for an ordinary char, while an 'M' escape
 * changes how the next char is stored. flush runs shiftSuffix, applyModifier, normalizeGlyphs and
 * emitGlyphs in that order over the shared buffer, and each flush here is followed by reset, which
 * clears the slots and counters for the next cluster. emitGlyphs maps slot codes through
 * unicodeMap, and appendCode writes them to output, offsetting codes 256 to 1023 by glyphBase.
 */
package main.java.com.ralnofen.fontengine16bit;

/**
 * buffer, output, outputLength, glyphBase, inputChar and mappedCode are not declared in this
 * class; processChar takes no argument and reads inputChar, so that field must hold the next char
 * before each call.
 */
class GlyphDecoder extends BaseDecoder {
    boolean finished;
    /**
     * Set by an 'M' while no escape is pending; the next char then goes through the escape branch
     * of processChar, which clears the flag, so in 'M' 'M' the second 'M' is the escaped char.
     */
    boolean pendingEscape;
    /**
     * Last prefix or base code stored by the state 0 or 1 path, or 0 when a placeholder base is
     * set; reset does not clear it. applyModifier and normalizeGlyphs test this original code
     * because buffer[1] may already hold a changed base by then.
     */
    private int lastCode;
    /**
     * State of the previous char kept in this cluster: 0 after reset, 5 after a suffix. A state 0
     * or 1 code arriving while it is 1 or more closes the cluster.
     */
    private int prevState;
    /**
     * First modifier code, copied from buffer[3] by applyModifier before that slot is cleared.
     */
    private int pendingCode;
    /**
     * Number of suffix codes stored from slot 5 on; buffer[extraCount + 5 - 1] is the last stored
     * suffix, and the escape path closes the cluster once this passes 3.
     */
    private int extraCount;
    /**
     * Number of modifier codes; modifiers go to buffer[slotCount + 3] and state 9 codes to
     * buffer[slotCount + 9].
     */
    private int slotCount;
    /**
     * stateTable value of the current char; reset also uses it as its loop index while clearing
     * the slots.
     */
    private int state;
    /**
     * Previous input char for the pairing rules in processChar; reset sets 255, which lies outside
     * every range those rules test, so the first char after a reset can never close the cluster by
     * pairing.
     */
    private char lastChar;
    /**
     * Set when modifier code 35 is stored; normalizeGlyphs then writes fixed base and suffix codes
     * instead of choosing them by base.
     */
    boolean hasHashPrefix;

    /**
     * Rewrites a few combinations of prefix, original base (lastCode), suffix and current base
     * into fixed codes. It runs after applyModifier, so the bases it tests already include the
     * modifier offsets: base 287 with modifier 201 arrives here as 287 + 96 = 383. The three
     * blocks are tested in order, and the middle one can return early.
     */
    void normalizeGlyphs() {
        // Fires for original base 287 with a 171 or 340 prefix when the last suffix, or the slot
        // just past it, is 132; the second index covers suffixes that applyModifier's code 35
        // branch has moved one slot right. The prefix is dropped.
        if ((buffer[0] == 171 || buffer[0] == 340)
                && lastCode == 287
                && (buffer[extraCount + 5 - 1] == 132 || buffer[extraCount + 5] == 132)) {
            buffer[0] = 0;
            // With a 35 modifier stored, the base and slots 5 and 6 get fixed values whatever the
            // base became.
            if (hasHashPrefix) {
                buffer[1] = 479;
                buffer[5] = 303;
                buffer[6] = 243;
            } else {
                // 287 unchanged, 287 + 96 = 383 after modifier 201 and 287 + 144 = 431 after
                // modifier 202 each become a small base code and clear slot 5; any other base
                // keeps its value and gets suffix 243.
                switch (buffer[1]) {
                    case 287:
                        buffer[1] = 3;
                        buffer[5] = 0;
                        break;
                    case 383:
                        buffer[1] = 4;
                        buffer[5] = 0;
                        break;
                    case 431:
                        buffer[1] = 5;
                        buffer[5] = 0;
                        break;
                    default:
                        buffer[5] = 243;
                        break;
                }
            }
        }

        // Fires when the original base was 256 and the first suffix is 165. Bases 940 and 941 are
        // what modifiers 228 and 230 make of base 290, which the escaped '7' makes from 256, and
        // they leave the method with nothing changed.
        if (lastCode == 256 && buffer[5] == 165) {
            if (buffer[1] == 940 || buffer[1] == 941) {
                return;
            }

            // 290 is base 256 after the escaped '7', and 386 and 434 are 290 after modifiers 201
            // and 202; these three become small base codes 9, 10 and 11 and lose suffix slot 5.
            switch (buffer[1]) {
                case 290:
                    buffer[1] = 9;
                    buffer[5] = 0;
                    break;
                case 338:
                    buffer[5] = 165;
                    break;
                case 386:
                    buffer[1] = 10;
                    buffer[5] = 0;
                    break;
                case 434:
                    buffer[1] = 11;
                    buffer[5] = 0;
                    break;
                case 482:
                    if (hasHashPrefix) {
                        return;
                    }
                    buffer[5] = 165;
                    break;
                case 546:
                    buffer[5] = 165;
                    break;
                case 594:
                    buffer[5] = 165;
                    break;
                case 642:
                    buffer[5] = 165;
                    break;
                case 690:
                    buffer[5] = 165;
                    break;
                case 738:
                    buffer[5] = 165;
                    break;
            }
        }

        // Same shape as the first block for original base 286 with a last suffix of 118, using its
        // own fixed codes.
        if ((buffer[0] == 171 || buffer[0] == 340)
                && lastCode == 286
                && (buffer[extraCount + 5 - 1] == 118 || buffer[extraCount + 5] == 118)) {
            buffer[0] = 0;
            if (hasHashPrefix) {
                buffer[1] = 478;
                buffer[5] = 303;
                buffer[6] = 244;
            } else {
                // 286 unchanged, 286 + 96 = 382 and 286 + 144 = 430 get small base codes and clear
                // slot 5; 334, which is 286 after modifier 246, keeps its base and, like any other
                // base, gets suffix 244.
                switch (buffer[1]) {
                    case 286:
                        buffer[1] = 6;
                        buffer[5] = 0;
                        break;
                    case 334:
                        buffer[5] = 244;
                        break;
                    case 382:
                        buffer[1] = 2;
                        buffer[5] = 0;
                        break;
                    case 430:
                        buffer[1] = 7;
                        buffer[5] = 0;
                        break;
                    default:
                        buffer[5] = 244;
                        break;
                }
            }
        }
    }

    /**
     * Merges the suffix pair 83, 189 in slots 5 and 6 into the single code 241 in slot 5 and
     * clears slot 6. An escape followed by char 21 stores 83 and an escape followed by '7' stores
     * 189 when the base is not 256. Raising extraCount moves the later reads at buffer[extraCount
     * + 5 - 1] one slot on: with the two suffixes stored it goes from 2 to 3, so those reads use
     * slot 7. The state fields set here are cleared again by the reset after flush.
     */
    void shiftSuffix() {
        if (buffer[5] == 83 && buffer[6] == 189) {
            buffer[5] = 241;
            extraCount++;
            buffer[6] = 0;
            state = 5;
            prevState = 5;
        }
    }

    /**
     * Folds the first modifier, slot 3, into the base, mostly by adding a fixed offset per
     * modifier code to buffer[1], and clears slot 3 so emitGlyphs does not write it again. Only
     * slot 3 is folded; a second modifier in slot 4 is emitted by emitGlyphs as it stands.
     */
    void applyModifier() {
        pendingCode = buffer[3];

        // With no modifier there is nothing to fold; a placeholder base 868 returns here too,
        // before slot 3 is cleared, so emitGlyphs writes that modifier unfolded.
        if (pendingCode == 0 || buffer[1] == 868) return;

        buffer[3] = 0;

        switch (pendingCode) {
            case 35:
                // With no suffix, base 290 becomes 942 and any other base adds 1184, so 256
                // becomes 1440.
                if (buffer[5] == 0) {
                    if (buffer[1] == 290) {
                        buffer[1] = 942;
                    } else {
                        buffer[1] += 1184;
                    }
                } else {
                    // For the listed suffixes the base adds 192 and the suffixes move one slot
                    // right, losing the old slot 8 value, so that 303 leads them in slot 5; suffix
                    // 132 is replaced by 240 instead, and any other suffix adds 1184 as when there
                    // is none.
                    switch (buffer[5]) {
                        case 88:
                        case 92:
                        case 93:
                        case 95:
                        case 110:
                        case 113:
                        case 115:
                        case 118:
                        case 122:
                        case 124:
                        case 126:
                        case 128:
                        case 136:
                        case 140:
                        case 144:
                        case 177:
                        case 189:
                        case 195:
                        case 239:
                        case 241:
                        case 242:
                        case 243:
                        case 244:
                            buffer[1] += 192;
                            buffer[8] = buffer[7];
                            buffer[7] = buffer[6];
                            buffer[6] = buffer[5];
                            buffer[5] = 303;
                            break;
                        case 132:
                            buffer[1] += 192;
                            buffer[5] = 240;
                            break;
                        default:
                            buffer[1] += 1184;
                            break;
                    }
                }
                if (lastCode == 98 && buffer[5] == 232) {
                    buffer[5] = 303;
                }
                // stateTable gives 171 and 340 both state 0, so they share slot 0; applying this
                // modifier switches a 171 prefix to 340.
                if (buffer[0] == 171) {
                    buffer[0] = 340;
                }
                break;
            // For modifiers 201 to 216 and 246 the explicit value for base 290 equals 290 plus the
            // offset the other branch adds (290 + 96 = 386, 290 + 144 = 434), so changing an
            // offset means changing its matching constant as well.
            case 201:
                if (buffer[1] == 290) {
                    buffer[1] = 386;
                } else {
                    buffer[1] += 96;
                }
                break;
            case 202:
                if (buffer[1] == 290) {
                    buffer[1] = 434;
                } else {
                    buffer[1] += 144;
                }
                break;
            case 209:
                if (buffer[1] == 290) {
                    buffer[1] = 738;
                } else {
                    buffer[1] += 448;
                }
                break;
            case 211:
                if (buffer[1] == 290) {
                    buffer[1] = 482;
                } else {
                    buffer[1] += 192;
                }
                break;
            case 212:
                if (buffer[1] == 290) {
                    buffer[1] = 546;
                } else {
                    buffer[1] += 256;
                }
                break;
            case 214:
                if (buffer[1] == 290) {
                    buffer[1] = 594;
                } else {
                    buffer[1] += 304;
                }
                break;
            case 215:
                if (buffer[1] == 290) {
                    buffer[1] = 642;
                } else {
                    buffer[1] += 352;
                }
                break;
            case 216:
                if (buffer[1] == 290) {
                    buffer[1] = 690;
                } else {
                    buffer[1] += 400;
                }
                break;
            // Modifier 228 depends on the original base. For bases 276, 277 and 284 the new base
            // equals the default sum (276 + 1280 = 1556) and a 171 prefix also becomes 340. Base
            // 276 with suffix 151 or 155, or 277 with suffix 155, keeps its base and changes the
            // suffix instead.
            case 228:
                switch (lastCode) {
                    case 276:
                        if (buffer[5] == 151) {
                            buffer[5] = 152;
                            buffer[3] = 0;
                        } else if (buffer[5] == 155) {
                            buffer[3] = 0;
                            buffer[5] = 8;
                        } else {
                            buffer[1] = 1556;
                        }
                        if (buffer[0] == 171) {
                            buffer[0] = 340;
                        }
                        break;
                    case 277:
                        if (buffer[5] == 155) {
                            buffer[3] = 0;
                            buffer[5] = 8;
                        } else {
                            buffer[1] = 1557;
                        }
                        if (buffer[0] == 171) {
                            buffer[0] = 340;
                        }
                        break;
                    case 284:
                        buffer[1] = 1564;
                        if (buffer[0] == 171) {
                            buffer[0] = 340;
                        }
                        break;
                    default:
                        if (buffer[1] == 290) {
                            buffer[1] = 940;
                        } else {
                            buffer[1] += 1280;
                        }
                        break;
                }
                break;
            // Same pattern with offset 1376, e.g. 276 + 1376 = 1652, but with no suffix
            // exceptions.
            case 230:
                switch (lastCode) {
                    case 276:
                        buffer[1] = 1652;
                        if (buffer[0] == 171) {
                            buffer[0] = 340;
                        }
                        break;
                    case 277:
                        buffer[1] = 1653;
                        if (buffer[0] == 171) {
                            buffer[0] = 340;
                        }
                        break;
                    case 284:
                        buffer[1] = 1660;
                        if (buffer[0] == 171) {
                            buffer[0] = 340;
                        }
                        break;
                    default:
                        if (buffer[1] == 290) {
                            buffer[1] = 941;
                        } else {
                            buffer[1] += 1376;
                        }
                        break;
                }
                break;
            // 233 with a first suffix of 83 turns that suffix into 398; otherwise the modifier
            // itself goes to slot 8, replacing what was there, where emitGlyphs adds 571 to it
            // when a suffix exists (233 becomes 804).
            case 233:
            case 234:
                if (pendingCode == 233 && buffer[5] == 'S') {
                    buffer[5] = 398;
                } else {
                    buffer[8] = (char) pendingCode;
                }
                break;
            case 246:
                if (buffer[1] == 290) {
                    buffer[1] = 338;
                } else {
                    buffer[1] += 48;
                }
                break;
            default:
                break;
        }


        // Runs after the switch, so for original base 285 with prefix 171 and modifier 202 it
        // replaces the 285 + 144 = 429 the switch wrote, drops the prefix and leaves base 185.
        if (lastCode == 285 && buffer[0] == 171 && pendingCode == 202) {
            buffer[3] = 0;
            buffer[0] = 0;
            buffer[1] = 185;
        }
    }

    /**
     * Indices the static block never assigns hold 0, so they append char 0.
     */
    void appendMapped(int code) {
        appendCode(unicodeMap[code]);
    }

    /**
     * Used where emitGlyphs has already worked out the final code and no table lookup is wanted.
     */
    void appendRaw(int code) {
        appendCode(code);
    }

    // Codes 256..1023 are glyph indices relative to the font's glyph base
    void appendCode(int code) {
        // Example: code 300 appends glyphBase + 44, while 33 or 8216 lie outside the range and are
        // appended as they are; outputLength grows by one per appended char.
        if (code >= 256 && code <= 1023) {
            output.append((char) (glyphBase + code - 256));
        } else {
            output.append((char) code);
        }
        outputLength++;
    }

    /**
     * Writes slots 0 to 9 in index order, skipping zeros, and only when slot 1 holds a base or the
     * placeholder 868, so a cluster holding just a prefix writes nothing. Each slot has its own
     * rule for how its code is turned into output.
     */
    void emitGlyphs() {
        if (buffer[1] != 0) {
            for (int i = 0; i <= 9; i++) {
                int code = buffer[i];
                if (code != 0) {
                    switch (i) {
                        case 0:
                            // A 171 prefix is written as 340 when slot 5 holds the merged 241,
                            // when the last suffix is one of the listed codes, or when the base is
                            // 290; buffer[0] itself is not changed. With no suffixes extraCount is
                            // 0, so the test reads slot 4, the second modifier slot.
                            if (buffer[i] == 171) {
                                if (buffer[5] == 241) {
                                    code = 340;
                                }
                                switch (buffer[extraCount + 5 - 1]) {
                                    case 83:
                                    case 88:
                                    case 92:
                                    case 93:
                                    case 95:
                                    case 99:
                                    case 103:
                                    case 110:
                                    case 113:
                                    case 115:
                                    case 118:
                                    case 122:
                                    case 124:
                                    case 126:
                                    case 128:
                                    case 132:
                                    case 136:
                                    case 140:
                                    case 144:
                                    case 148:
                                    case 151:
                                    case 155:
                                    case 160:
                                    case 164:
                                    case 165:
                                    case 167:
                                    case 171:
                                    case 177:
                                    case 181:
                                    case 186:
                                    case 189:
                                    case 192:
                                    case 195:
                                    case 199:
                                    case 239:
                                        code = 340;
                                        break;
                                    default:
                                        break;
                                }
                                if (buffer[1] == 290) {
                                    code = 340;
                                }
                            }
                            appendMapped(code);
                            break;
                        case 5:
                            // A slot 5 holding 35 is not written.
                            if (buffer[5] != 35) {
                                appendMapped(code);
                            }
                            break;
                        case 6:
                            // Unless slot 5 is 232 or 303, slot 6 is written as its unicodeMap
                            // value plus 62 (496 - 434): suffix 83 maps to 690, is written as 752,
                            // and appendCode turns that into glyphBase + 496.
                            if (buffer[5] != 232 && buffer[5] != 303) {
                                appendRaw(unicodeMap[buffer[i]] + 496 - 434);
                                break;
                            }
                            appendMapped(code);
                            break;
                        case 7:
                            // Slot 7 always takes the plus-62 form, whatever slot 5 holds.
                            appendRaw(unicodeMap[buffer[i]] + 496 - 434);
                            break;
                        case 8:
                            // With any suffix present slot 8 is written raw as code + 571, so a
                            // stored modifier 234 becomes 805; with no suffix it goes through
                            // unicodeMap.
                            if (buffer[5] != 0) {
                                code += 804;
                                appendRaw(code - 233);
                                break;
                            }
                            appendMapped(code);
                            break;
                        default:
                            appendMapped(code);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Order matters: shiftSuffix must merge 83, 189 into 241 before applyModifier tests slot 5,
     * whose suffix list includes 241, and normalizeGlyphs compares bases that already carry the
     * modifier offsets. flush clears nothing itself; each call here is followed by reset.
     */
    void flush() {
        shiftSuffix();
        applyModifier();
        normalizeGlyphs();
        emitGlyphs();
    }

    @Override
    public void reset() {
        // Prepares for a new cluster; lastCode, pendingCode and the fields not declared here keep
        // their values, and lastChar becomes 255 so the pairing rules cannot match on the next
        // char.
        slotCount = 0;
        extraCount = 0;
        finished = false;
        pendingEscape = false;
        hasHashPrefix = false;
        state = 0;
        // state doubles as the index for clearing slots 0 to 9 and is set back to 0 afterwards.
        while (state <= 9) {
            buffer[state] = 0;
            state++;
        }
        state = 0;
        prevState = 0;
        lastChar = 255;
    }

    // Returns 0 when the input char was absorbed into the current cluster, 1 otherwise
    @Override
    public int processChar() {
        // Returns 1 from every path that calls flush except the escaped 128 or 129 case, and 0
        // from paths that only add to the cluster. The 868 and pairing paths close the cluster
        // without storing inputChar, while the escape paths that flush store it first.
        int result = 1;
        // Chars up to 127 are looked up in charToIndex and char 130 gets 883; any other value
        // keeps the mappedCode already held.
        if (inputChar <= 127) {
            mappedCode = charToIndex[inputChar];
        } else if (inputChar == 130) {
            mappedCode = 883;
        }
        // A placeholder base keeps only the modifiers that came with it, because the next char
        // closes that cluster at once.
        if (buffer[1] == 868) {
            flush();
            reset();
        } else if (lastChar >= '=' && lastChar <= 'L' && inputChar >= '=' && inputChar <= 'L'
                || lastChar >= 1 && lastChar <= 3 && (inputChar >= '<' && inputChar <= 'M' || inputChar >= 1 && inputChar <= 3)
                || lastChar == '<' && inputChar == '<') {
            // Two chars from '=' to 'L' in a row, a char 1 to 3 followed by one from '<' to 'M' or
            // 1 to 3, or '<' twice each close the cluster before the second char, which is not
            // stored.
            flush();
            reset();
        } else {
            // lastChar changes only here, so a char that closes the cluster above never becomes
            // lastChar; reset sets it to 255 instead.
            lastChar = inputChar;
            // 'M' opens an escape and is absorbed.
            if (inputChar == 'M' && !pendingEscape) {
                pendingEscape = true;
                result = 0;
            } else if (pendingEscape) {
                pendingEscape = false;
                switch (inputChar) {
                    case 1:
                    case 2:
                    case 3:
                    case '>':
                    case '?':
                    case '@':
                    case 'A':
                    case 'B':
                    case 'C':
                    case 'G':
                    case 'H':
                    case 'K':
                    case 'L':
                    case 224:
                    case 227:
                    case 228:
                    case 231:
                        // These escaped chars, and 128 and 129 below, are stored as modifier 209
                        // in the next modifier slot and close the cluster, so it is emitted with
                        // that modifier; only 128 and 129 then return 0.
                        mappedCode = 209;
                        buffer[slotCount + 3] = (char) mappedCode;
                        slotCount++;
                        flush();
                        reset();
                        break;
                    case 128:
                    case 129:
                        mappedCode = 209;
                        buffer[slotCount + 3] = 209;
                        slotCount++;
                        flush();
                        reset();
                        result = 0;
                        break;
                    default:
                        // With no base yet, placeholder base 868 is set and lastCode cleared, so
                        // applyModifier leaves the 209 modifier unfolded and the cluster is
                        // emitted at once.
                        if (buffer[1] == 0) {
                            buffer[1] = 868;
                            lastCode = 0;
                            buffer[slotCount + 3] = 209;
                            slotCount++;
                            flush();
                            reset();
                            break;
                        }
                        if (inputChar == 0) {
                            mappedCode = 209;
                            buffer[slotCount + 3] = (char) mappedCode;
                            slotCount++;
                            flush();
                            reset();
                            break;
                        }
                        // Chars 21 to 57 with a charToIndex entry other than 255, which would be
                        // bases without the escape, become suffix codes here.
                        if (inputChar >= 21 && inputChar < ':' && mappedCode != 255) {
                            // A charToIndex entry of 282 makes the escaped char a 171 prefix,
                            // replacing any prefix already held, and the cluster stays open.
                            if (mappedCode == 282) {
                                mappedCode = 171;
                                buffer[0] = (char) mappedCode;
                                prevState = 5;
                                state = 5;
                            } else {
                                // '7' right after base 256 turns the base into 290 instead of
                                // adding a suffix; lastCode stays 256, which the second block of
                                // normalizeGlyphs tests together with base 290.
                                if (inputChar == '7' && buffer[1] == 256) {
                                    buffer[1] = 290;
                                    result = 0;
                                    break;
                                }
                                // Once a modifier is stored, an escaped suffix char goes into the
                                // next modifier slot as its mapped code and closes the cluster;
                                // slotCount is not raised here.
                                if (slotCount >= 1 || inputChar == 'M') {
                                    buffer[slotCount + 3] = (char) mappedCode;
                                    flush();
                                    reset();
                                    break;
                                }
                                // The suffix code is offsetTable[entry - 256]: char 21 has entry
                                // 256, giving offsetTable[0] = 0x53 = 83.
                                buffer[extraCount + 5] = (char) offsetTable[charToIndex[inputChar] - 256];
                                extraCount++;
                                state = 5;
                                prevState = 5;
                                // A fourth suffix closes the cluster at once, so slots 5 to 8 hold
                                // at most four.
                                if (extraCount > 3) {
                                    flush();
                                    reset();
                                    break;
                                }
                            }
                            result = 0;
                            break;
                        }
                        // Any other escaped char, or one whose entry is 255, becomes modifier 209
                        // and closes the cluster.
                        mappedCode = 209;
                        buffer[slotCount + 3] = (char) mappedCode;
                        slotCount++;
                        flush();
                        reset();
                        break;
                }
            } else {
                // A state 0 or 1 code joins only at the start of a cluster or right after a
                // prefix: prefix then base stay together, while base then base, or a modifier then
                // a base, close the cluster. A prefix after a prefix overwrites slot 0.
                state = stateTable[mappedCode];
                if (prevState >= 1 && state <= 1) {
                    flush();
                    reset();
                } else {
                    switch (state) {
                        case 0:
                        case 1:
                            // state doubles as the slot index here, putting prefix codes in slot 0
                            // and base codes in slot 1.
                            buffer[state] = (char) mappedCode;
                            lastCode = mappedCode;
                            break;
                        case 3:
                            // A modifier with no base gets placeholder base 868, so the next char
                            // closes the cluster.
                            if (buffer[1] == 0) {
                                buffer[1] = 868;
                                lastCode = 0;
                            }
                            // Code 35 sets the flag even when it is not the first modifier,
                            // although applyModifier folds only slot 3.
                            if (mappedCode == 35) {
                                hasHashPrefix = true;
                            }
                            buffer[slotCount + 3] = (char) mappedCode;
                            slotCount++;
                            break;
                        case 9:
                            if (buffer[1] == 0) {
                                buffer[1] = 868;
                                lastCode = 0;
                            }
                            // State 9 codes are stored from slot 9 on and share slotCount with the
                            // modifiers.
                            buffer[slotCount + 9] = (char) mappedCode;
                            slotCount++;
                            break;
                        default:
                            break;
                    }
                    // Only this path sets prevState to the table state; the escape path sets it to
                    // 5 directly.
                    prevState = state;
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Indexed by a charToIndex entry minus 256, so its 36 entries cover entries 0x100 to 0x123;
     * processChar stores the result as a suffix code in slots 5 to 8.
     */
    static final int[] offsetTable = {
            0x53, 0x58, 0x5C, 0x5D, 0x5F, 0x63, 0x67, 0x6E,
            0x71, 0x73, 0x76, 0x7A, 0x7C, 0x7E, 0x80, 0x84,
            0x88, 0x8C, 0x90, 0x94, 0x97, 0x9B, 0xA0, 0xA4,
            0xA5, 0xA7, 0xAB, 0xB1, 0xB5, 0xBA, 0xBD, 0xC0,
            0xC3, 0xC7, 0xF1, 0xEF
    };

    /**
     * One entry per input char 0 to 127. The escape path does not take a char whose entry is 0xFF
     * as a suffix, and entries 0x100 to 0x123 are codes that stateTable gives state 1, so outside
     * an escape they become bases.
     */
    static final int[] charToIndex = {
            0xFF, 0xFE, 0x4D, 0x4E, 0xFF, 0x41, 0x42, 0x43,
            0x44, 0x45, 0x46, 0x1E, 0x1C, 0xFF, 0x47, 0x48,
            0x49, 0xFF, 0x4A, 0x4B, 0x4C, 0x100, 0x101, 0x102,
            0x103, 0x104, 0x105, 0x106, 0x107, 0x108, 0x109, 0x10A,
            0x10B, 0x10C, 0x10D, 0x10E, 0x10F, 0x110, 0x111, 0x112,
            0x113, 0xFF, 0x114, 0x115, 0x116, 0x117, 0x118, 0x119,
            0x11A, 0x123, 0x11B, 0x121, 0xFF, 0x11C, 0x11D, 0x11E,
            0x11F, 0x120, 0xFF, 0xFF, 0xFF, 0xFF, 0xF6, 0xC9,
            0xCA, 0xE4, 0xE6, 0xE9, 0xEA, 0xFF, 0xD3, 0xD4,
            0x23, 0xFF, 0xD6, 0xD7, 0xD8, 0xD1, 0xFF, 0xFF,
            0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x24, 0xE8, 0xFF,
            0x1BC, 0x1BD, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,
            0x1F, 0x1D, 0x15E, 0x15F, 0xFF, 0xFF, 0x10, 0x11,
            0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19,
            0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,
            0x184, 0x185, 0x186, 0x187, 0x188, 0x189, 0x18A, 0x18B
    };

    /**
     * Indexed by mappedCode over 512 entries: only 171 and 340 give 0; 35, 201, 202, 211, 212, 214
     * to 216, 228 to 234 and 246 give 3; every other index gives 1.
     */
    static final int[] stateTable = {
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 0-7
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 8-15
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 16-23
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 24-31
            1, 1, 1, 3, 1, 1, 1, 1,  // 索引 32-39
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 40-47
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 48-55
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 56-63
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 64-71
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 72-79
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 80-87
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 88-95
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 96-103
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 104-111
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 112-119
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 120-127
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 128-135
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 136-143
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 144-151
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 152-159
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 160-167
            1, 1, 1, 0, 1, 1, 1, 1,  // 索引 168-175
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 176-183
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 184-191
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 192-199
            1, 3, 3, 1, 1, 1, 1, 1,  // 索引 200-207
            1, 1, 1, 3, 3, 1, 3, 3,  // 索引 208-215
            3, 1, 1, 1, 1, 1, 1, 1,  // 索引 216-223
            1, 1, 1, 1, 3, 3, 3, 3,  // 索引 224-231
            3, 3, 3, 1, 1, 1, 1, 1,  // 索引 232-239
            1, 1, 1, 1, 1, 1, 3, 1,  // 索引 240-247
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 248-255
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 256-263
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 264-271
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 272-279
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 280-287
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 288-295
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 296-303
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 304-311
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 312-319
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 320-327
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 328-335
            1, 1, 1, 1, 0, 1, 1, 1,  // 索引 336-343
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 344-351
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 352-359
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 360-367
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 368-375
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 376-383
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 384-391
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 392-399
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 400-407
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 408-415
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 416-423
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 424-431
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 432-439
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 440-447
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 448-455
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 456-463
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 464-471
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 472-479
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 480-487
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 488-495
            1, 1, 1, 1, 1, 1, 1, 1,  // 索引 496-503
            1, 1, 1, 1, 1, 1, 1, 1   // 索引 504-511
    };

    /**
     * Maps slot codes to the values appendCode writes; each of its 1792 entries that the static
     * block does not assign stays 0.
     */
    static final int[] unicodeMap = new int[1792];

    // 初始化 unicodeMap 数组
    static {
        // Entries below 256 serve prefix, modifier and suffix codes and the small bases 2 to 11
        // that normalizeGlyphs writes.
        unicodeMap[2] = 740;
        unicodeMap[3] = 732;
        unicodeMap[4] = 733;
        unicodeMap[5] = 734;
        unicodeMap[6] = 735;
        unicodeMap[7] = 736;
        unicodeMap[8] = 796;
        unicodeMap[9] = 737;
        unicodeMap[10] = 738;
        unicodeMap[11] = 739;
        unicodeMap[16] = 330;
        unicodeMap[17] = 331;
        unicodeMap[18] = 332;
        unicodeMap[19] = 333;
        unicodeMap[20] = 334;
        unicodeMap[21] = 335;
        unicodeMap[22] = 336;
        unicodeMap[23] = 337;
        unicodeMap[24] = 338;
        unicodeMap[25] = 339;
        unicodeMap[26] = 742;
        unicodeMap[27] = 746;
        unicodeMap[28] = 270;
        unicodeMap[29] = 329;
        unicodeMap[30] = 269;
        unicodeMap[31] = 328;
        unicodeMap[33] = 33;
        unicodeMap[34] = 8216;
        unicodeMap[35] = 321;
        unicodeMap[36] = 326;
        unicodeMap[37] = 37;
        unicodeMap[38] = 341;
        unicodeMap[39] = 8217;
        unicodeMap[40] = 40;
        unicodeMap[41] = 41;
        unicodeMap[42] = 42;
        unicodeMap[43] = 43;
        unicodeMap[44] = 44;
        unicodeMap[45] = 45;
        unicodeMap[46] = 46;
        unicodeMap[47] = 47;
        unicodeMap[48] = 48;
        unicodeMap[49] = 49;
        unicodeMap[50] = 50;
        unicodeMap[51] = 51;
        unicodeMap[52] = 52;
        unicodeMap[53] = 53;
        unicodeMap[54] = 54;
        unicodeMap[55] = 55;
        unicodeMap[56] = 56;
        unicodeMap[57] = 57;
        unicodeMap[58] = 58;
        unicodeMap[59] = 59;
        unicodeMap[60] = 8212;
        unicodeMap[61] = 61;
        unicodeMap[62] = 8211;
        unicodeMap[63] = 63;
        unicodeMap[64] = 730;
        unicodeMap[65] = 263;
        unicodeMap[66] = 264;
        unicodeMap[67] = 265;
        unicodeMap[68] = 266;
        unicodeMap[69] = 267;
        unicodeMap[70] = 268;
        unicodeMap[71] = 271;
        unicodeMap[72] = 272;
        unicodeMap[73] = 273;
        unicodeMap[74] = 274;
        unicodeMap[75] = 275;
        unicodeMap[76] = 276;
        unicodeMap[77] = 261;
        unicodeMap[78] = 262;
        unicodeMap[80] = 768;
        unicodeMap[81] = 741;
        unicodeMap[82] = 745;
        unicodeMap[83] = 690;
        unicodeMap[84] = 769;
        unicodeMap[85] = 770;
        unicodeMap[86] = 771;
        unicodeMap[87] = 772;
        unicodeMap[88] = 691;
        unicodeMap[89] = 773;
        unicodeMap[90] = 774;
        unicodeMap[91] = 775;
        unicodeMap[92] = 692;
        unicodeMap[93] = 693;
        unicodeMap[94] = 776;
        unicodeMap[95] = 694;
        unicodeMap[96] = 777;
        unicodeMap[97] = 778;
        unicodeMap[98] = 779;
        unicodeMap[99] = 695;
        unicodeMap[100] = 780;
        unicodeMap[101] = 781;
        unicodeMap[102] = 782;
        unicodeMap[103] = 696;
        unicodeMap[104] = 783;
        unicodeMap[105] = 784;
        unicodeMap[106] = 785;
        unicodeMap[107] = 786;
        unicodeMap[108] = 682;
        unicodeMap[109] = 683;
        unicodeMap[110] = 697;
        unicodeMap[112] = 787;
        unicodeMap[113] = 698;
        unicodeMap[114] = 788;
        unicodeMap[115] = 699;
        unicodeMap[116] = 789;
        unicodeMap[117] = 790;
        unicodeMap[118] = 700;
        unicodeMap[119] = 791;
        unicodeMap[120] = 792;
        unicodeMap[121] = 793;
        unicodeMap[122] = 701;
        unicodeMap[123] = 794;
        unicodeMap[124] = 702;
        unicodeMap[125] = 795;
        unicodeMap[126] = 703;
        unicodeMap[127] = 796;
        unicodeMap[128] = 704;
        unicodeMap[129] = 797;
        unicodeMap[130] = 800;
        unicodeMap[131] = 801;
        unicodeMap[132] = 705;
        unicodeMap[133] = 802;
        unicodeMap[134] = 803;
        unicodeMap[135] = 804;
        unicodeMap[136] = 706;
        unicodeMap[137] = 805;
        unicodeMap[138] = 806;
        unicodeMap[139] = 807;
        unicodeMap[140] = 707;
        unicodeMap[141] = 808;
        unicodeMap[142] = 809;
        unicodeMap[143] = 810;
        unicodeMap[144] = 708;
        unicodeMap[145] = 811;
        unicodeMap[146] = 812;
        unicodeMap[147] = 813;
        unicodeMap[148] = 709;
        unicodeMap[149] = 814;
        unicodeMap[150] = 815;
        unicodeMap[151] = 710;
        unicodeMap[152] = 795;
        unicodeMap[153] = 816;
        unicodeMap[154] = 817;
        unicodeMap[155] = 711;
        unicodeMap[156] = 818;
        unicodeMap[157] = 819;
        unicodeMap[158] = 820;
        unicodeMap[159] = 821;
        unicodeMap[160] = 712;
        unicodeMap[161] = 822;
        unicodeMap[162] = 823;
        unicodeMap[163] = 824;
        unicodeMap[164] = 713;
        unicodeMap[165] = 714;
        unicodeMap[166] = 825;
        unicodeMap[167] = 715;
        unicodeMap[168] = 826;
        unicodeMap[169] = 827;
        unicodeMap[170] = 828;
        unicodeMap[171] = 798;
        unicodeMap[172] = 716;
        unicodeMap[173] = 829;
        unicodeMap[174] = 830;
        unicodeMap[175] = 831;
        unicodeMap[176] = 832;
        unicodeMap[177] = 718;
        unicodeMap[178] = 833;
        unicodeMap[179] = 834;
        unicodeMap[180] = 835;
        unicodeMap[181] = 720;
        unicodeMap[182] = 836;
        unicodeMap[183] = 837;
        unicodeMap[184] = 838;
        unicodeMap[185] = 731;
        unicodeMap[186] = 721;
        unicodeMap[187] = 839;
        unicodeMap[188] = 840;
        unicodeMap[189] = 722;
        unicodeMap[190] = 841;
        unicodeMap[191] = 842;
        unicodeMap[192] = 723;
        unicodeMap[193] = 843;
        unicodeMap[194] = 844;
        unicodeMap[195] = 724;
        unicodeMap[196] = 845;
        unicodeMap[197] = 846;
        unicodeMap[198] = 847;
        unicodeMap[199] = 719;
        unicodeMap[200] = 849;
        unicodeMap[201] = 313;
        unicodeMap[202] = 314;
        unicodeMap[203] = 319;
        unicodeMap[204] = 320;
        unicodeMap[205] = 312;
        unicodeMap[206] = 322;
        unicodeMap[207] = 323;
        unicodeMap[208] = 324;
        unicodeMap[209] = 325;
        unicodeMap[210] = 850;
        unicodeMap[211] = 319;
        unicodeMap[212] = 320;
        unicodeMap[213] = 853;
        unicodeMap[214] = 322;
        unicodeMap[215] = 323;
        unicodeMap[216] = 324;
        unicodeMap[217] = 857;
        unicodeMap[218] = 858;
        unicodeMap[219] = 859;
        unicodeMap[220] = 864;
        unicodeMap[221] = 865;
        unicodeMap[222] = 866;
        unicodeMap[223] = 867;
        unicodeMap[224] = 868;
        unicodeMap[225] = 869;
        unicodeMap[226] = 870;
        unicodeMap[227] = 871;
        unicodeMap[228] = 315;
        unicodeMap[229] = 872;
        unicodeMap[230] = 316;
        unicodeMap[231] = 873;
        unicodeMap[232] = 327;
        unicodeMap[233] = 317;
        unicodeMap[234] = 318;
        unicodeMap[235] = 874;
        unicodeMap[236] = 883;
        unicodeMap[238] = 848;
        unicodeMap[239] = 717;
        unicodeMap[240] = 726;
        unicodeMap[241] = 981;
        unicodeMap[242] = 727;
        unicodeMap[243] = 728;
        unicodeMap[244] = 729;
        unicodeMap[246] = 312;
        unicodeMap[247] = 743;
        unicodeMap[248] = 747;
        unicodeMap[249] = 744;
        unicodeMap[250] = 748;
        unicodeMap[252] = 340;
        unicodeMap[253] = 950;
        unicodeMap[254] = 260;
        unicodeMap[255] = 797;
        // 256 to 291 are the bases as read, one for each charToIndex entry 0x100 to 0x123.
        unicodeMap[256] = 277;
        unicodeMap[257] = 278;
        unicodeMap[258] = 279;
        unicodeMap[259] = 280;
        unicodeMap[260] = 281;
        unicodeMap[261] = 282;
        unicodeMap[262] = 283;
        unicodeMap[263] = 284;
        unicodeMap[264] = 285;
        unicodeMap[265] = 286;
        unicodeMap[266] = 287;
        unicodeMap[267] = 288;
        unicodeMap[268] = 289;
        unicodeMap[269] = 290;
        unicodeMap[270] = 291;
        unicodeMap[271] = 292;
        unicodeMap[272] = 293;
        unicodeMap[273] = 294;
        unicodeMap[274] = 295;
        unicodeMap[275] = 296;
        unicodeMap[276] = 297;
        unicodeMap[277] = 298;
        unicodeMap[278] = 299;
        unicodeMap[279] = 300;
        unicodeMap[280] = 301;
        unicodeMap[281] = 302;
        unicodeMap[282] = 303;
        unicodeMap[283] = 305;
        unicodeMap[284] = 307;
        unicodeMap[285] = 308;
        unicodeMap[286] = 309;
        unicodeMap[287] = 310;
        unicodeMap[288] = 311;
        unicodeMap[289] = 306;
        unicodeMap[290] = 788;
        unicodeMap[291] = 304;
        unicodeMap[297] = 875;
        unicodeMap[298] = 876;
        unicodeMap[299] = 880;
        unicodeMap[300] = 881;
        unicodeMap[303] = 815;
        // 304 to 339 are bases after modifier 246 (+48).
        unicodeMap[304] = 358;
        unicodeMap[305] = 359;
        unicodeMap[306] = 360;
        unicodeMap[307] = 361;
        unicodeMap[308] = 362;
        unicodeMap[309] = 363;
        unicodeMap[310] = 364;
        unicodeMap[311] = 365;
        unicodeMap[312] = 366;
        unicodeMap[313] = 367;
        unicodeMap[314] = 368;
        unicodeMap[315] = 369;
        unicodeMap[316] = 370;
        unicodeMap[317] = 371;
        unicodeMap[318] = 372;
        unicodeMap[319] = 373;
        unicodeMap[320] = 374;
        unicodeMap[321] = 375;
        unicodeMap[322] = 376;
        unicodeMap[323] = 377;
        unicodeMap[324] = 378;
        unicodeMap[325] = 379;
        unicodeMap[326] = 380;
        unicodeMap[327] = 381;
        unicodeMap[328] = 382;
        unicodeMap[329] = 383;
        unicodeMap[330] = 384;
        unicodeMap[331] = 386;
        unicodeMap[332] = 388;
        unicodeMap[333] = 389;
        unicodeMap[334] = 390;
        unicodeMap[335] = 391;
        unicodeMap[336] = 392;
        unicodeMap[337] = 387;
        unicodeMap[338] = 393;
        unicodeMap[339] = 385;
        unicodeMap[340] = 799;
        unicodeMap[350] = 948;
        unicodeMap[351] = 949;
        // 352 to 387 are bases after modifier 201 (+96).
        unicodeMap[352] = 394;
        unicodeMap[353] = 395;
        unicodeMap[354] = 396;
        unicodeMap[355] = 397;
        unicodeMap[356] = 398;
        unicodeMap[357] = 399;
        unicodeMap[358] = 400;
        unicodeMap[359] = 401;
        unicodeMap[360] = 402;
        unicodeMap[361] = 403;
        unicodeMap[362] = 404;
        unicodeMap[363] = 405;
        unicodeMap[364] = 406;
        unicodeMap[365] = 407;
        unicodeMap[366] = 408;
        unicodeMap[367] = 409;
        unicodeMap[368] = 410;
        unicodeMap[369] = 411;
        unicodeMap[370] = 412;
        unicodeMap[371] = 413;
        unicodeMap[372] = 414;
        unicodeMap[373] = 415;
        unicodeMap[374] = 416;
        unicodeMap[375] = 417;
        unicodeMap[376] = 418;
        unicodeMap[377] = 419;
        unicodeMap[378] = 420;
        unicodeMap[379] = 422;
        unicodeMap[380] = 424;
        unicodeMap[381] = 425;
        unicodeMap[382] = 426;
        unicodeMap[383] = 427;
        unicodeMap[384] = 428;
        unicodeMap[385] = 423;
        unicodeMap[386] = 429;
        unicodeMap[387] = 421;
        unicodeMap[398] = 982;
        unicodeMap[399] = 983;
        // 400 to 435 are bases after modifier 202 (+144).
        unicodeMap[400] = 430;
        unicodeMap[401] = 431;
        unicodeMap[402] = 432;
        unicodeMap[403] = 433;
        unicodeMap[404] = 434;
        unicodeMap[405] = 435;
        unicodeMap[406] = 436;
        unicodeMap[407] = 437;
        unicodeMap[408] = 438;
        unicodeMap[409] = 439;
        unicodeMap[410] = 440;
        unicodeMap[411] = 441;
        unicodeMap[412] = 442;
        unicodeMap[413] = 443;
        unicodeMap[414] = 444;
        unicodeMap[415] = 445;
        unicodeMap[416] = 446;
        unicodeMap[417] = 447;
        unicodeMap[418] = 448;
        unicodeMap[419] = 449;
        unicodeMap[420] = 450;
        unicodeMap[421] = 451;
        unicodeMap[422] = 452;
        unicodeMap[423] = 453;
        unicodeMap[424] = 454;
        unicodeMap[425] = 455;
        unicodeMap[426] = 456;
        unicodeMap[427] = 458;
        unicodeMap[428] = 460;
        unicodeMap[429] = 461;
        unicodeMap[430] = 462;
        unicodeMap[431] = 463;
        unicodeMap[432] = 464;
        unicodeMap[433] = 459;
        unicodeMap[434] = 465;
        unicodeMap[435] = 457;
        unicodeMap[436] = 984;
        // 448 to 483 are bases after +192, from modifier 211 or from 35 ahead of one of its listed
        // suffixes.
        unicodeMap[448] = 466;
        unicodeMap[449] = 467;
        unicodeMap[450] = 468;
        unicodeMap[451] = 469;
        unicodeMap[452] = 470;
        unicodeMap[453] = 471;
        unicodeMap[454] = 472;
        unicodeMap[455] = 473;
        unicodeMap[456] = 474;
        unicodeMap[457] = 475;
        unicodeMap[458] = 476;
        unicodeMap[459] = 477;
        unicodeMap[460] = 478;
        unicodeMap[461] = 479;
        unicodeMap[462] = 480;
        unicodeMap[463] = 481;
        unicodeMap[464] = 482;
        unicodeMap[465] = 483;
        unicodeMap[466] = 484;
        unicodeMap[467] = 485;
        unicodeMap[468] = 486;
        unicodeMap[469] = 487;
        unicodeMap[470] = 488;
        unicodeMap[471] = 489;
        unicodeMap[472] = 490;
        unicodeMap[473] = 491;
        unicodeMap[474] = 492;
        unicodeMap[475] = 494;
        unicodeMap[476] = 496;
        unicodeMap[477] = 497;
        unicodeMap[478] = 498;
        unicodeMap[479] = 499;
        unicodeMap[480] = 500;
        unicodeMap[481] = 495;
        unicodeMap[482] = 501;
        unicodeMap[483] = 493;
        // 512 to 547 are bases after modifier 212 (+256).
        unicodeMap[512] = 502;
        unicodeMap[513] = 503;
        unicodeMap[514] = 504;
        unicodeMap[515] = 505;
        unicodeMap[516] = 506;
        unicodeMap[517] = 507;
        unicodeMap[518] = 508;
        unicodeMap[519] = 509;
        unicodeMap[520] = 510;
        unicodeMap[521] = 511;
        unicodeMap[522] = 512;
        unicodeMap[523] = 513;
        unicodeMap[524] = 514;
        unicodeMap[525] = 515;
        unicodeMap[526] = 516;
        unicodeMap[527] = 517;
        unicodeMap[528] = 518;
        unicodeMap[529] = 519;
        unicodeMap[530] = 520;
        unicodeMap[531] = 521;
        unicodeMap[532] = 522;
        unicodeMap[533] = 523;
        unicodeMap[534] = 524;
        unicodeMap[535] = 525;
        unicodeMap[536] = 526;
        unicodeMap[537] = 527;
        unicodeMap[538] = 528;
        unicodeMap[539] = 530;
        unicodeMap[540] = 532;
        unicodeMap[541] = 533;
        unicodeMap[542] = 534;
        unicodeMap[543] = 535;
        unicodeMap[544] = 536;
        unicodeMap[545] = 531;
        unicodeMap[546] = 537;
        unicodeMap[547] = 529;
        // 560 to 595 are bases after modifier 214 (+304).
        unicodeMap[560] = 538;
        unicodeMap[561] = 539;
        unicodeMap[562] = 540;
        unicodeMap[563] = 541;
        unicodeMap[564] = 542;
        unicodeMap[565] = 543;
        unicodeMap[566] = 544;
        unicodeMap[567] = 545;
        unicodeMap[568] = 546;
        unicodeMap[569] = 547;
        unicodeMap[570] = 548;
        unicodeMap[571] = 549;
        unicodeMap[572] = 550;
        unicodeMap[573] = 551;
        unicodeMap[574] = 552;
        unicodeMap[575] = 553;
        unicodeMap[576] = 554;
        unicodeMap[577] = 555;
        unicodeMap[578] = 556;
        unicodeMap[579] = 557;
        unicodeMap[580] = 558;
        unicodeMap[581] = 559;
        unicodeMap[582] = 560;
        unicodeMap[583] = 561;
        unicodeMap[584] = 562;
        unicodeMap[585] = 563;
        unicodeMap[586] = 564;
        unicodeMap[587] = 566;
        unicodeMap[588] = 568;
        unicodeMap[589] = 569;
        unicodeMap[590] = 570;
        unicodeMap[591] = 571;
        unicodeMap[592] = 572;
        unicodeMap[593] = 567;
        unicodeMap[594] = 573;
        unicodeMap[595] = 565;
        // 608 to 643 are bases after modifier 215 (+352).
        unicodeMap[608] = 574;
        unicodeMap[609] = 575;
        unicodeMap[610] = 576;
        unicodeMap[611] = 577;
        unicodeMap[612] = 578;
        unicodeMap[613] = 579;
        unicodeMap[614] = 580;
        unicodeMap[615] = 581;
        unicodeMap[616] = 582;
        unicodeMap[617] = 583;
        unicodeMap[618] = 584;
        unicodeMap[619] = 585;
        unicodeMap[620] = 586;
        unicodeMap[621] = 587;
        unicodeMap[622] = 588;
        unicodeMap[623] = 589;
        unicodeMap[624] = 590;
        unicodeMap[625] = 591;
        unicodeMap[626] = 592;
        unicodeMap[627] = 593;
        unicodeMap[628] = 594;
        unicodeMap[629] = 595;
        unicodeMap[630] = 596;
        unicodeMap[631] = 597;
        unicodeMap[632] = 598;
        unicodeMap[633] = 599;
        unicodeMap[634] = 600;
        unicodeMap[635] = 602;
        unicodeMap[636] = 604;
        unicodeMap[637] = 605;
        unicodeMap[638] = 606;
        unicodeMap[639] = 607;
        unicodeMap[640] = 608;
        unicodeMap[641] = 603;
        unicodeMap[642] = 609;
        unicodeMap[643] = 601;
        // 656 to 691 are bases after modifier 216 (+400).
        unicodeMap[656] = 610;
        unicodeMap[657] = 611;
        unicodeMap[658] = 612;
        unicodeMap[659] = 613;
        unicodeMap[660] = 614;
        unicodeMap[661] = 615;
        unicodeMap[662] = 616;
        unicodeMap[663] = 617;
        unicodeMap[664] = 618;
        unicodeMap[665] = 619;
        unicodeMap[666] = 620;
        unicodeMap[667] = 621;
        unicodeMap[668] = 622;
        unicodeMap[669] = 623;
        unicodeMap[670] = 624;
        unicodeMap[671] = 625;
        unicodeMap[672] = 626;
        unicodeMap[673] = 627;
        unicodeMap[674] = 628;
        unicodeMap[675] = 629;
        unicodeMap[676] = 630;
        unicodeMap[677] = 631;
        unicodeMap[678] = 632;
        unicodeMap[679] = 633;
        unicodeMap[680] = 634;
        unicodeMap[681] = 635;
        unicodeMap[682] = 636;
        unicodeMap[683] = 638;
        unicodeMap[684] = 640;
        unicodeMap[685] = 641;
        unicodeMap[686] = 642;
        unicodeMap[687] = 643;
        unicodeMap[688] = 644;
        unicodeMap[689] = 639;
        unicodeMap[690] = 645;
        unicodeMap[691] = 637;
        // 704 to 739 are bases after modifier 209 (+448).
        unicodeMap[704] = 646;
        unicodeMap[705] = 647;
        unicodeMap[706] = 648;
        unicodeMap[707] = 649;
        unicodeMap[708] = 650;
        unicodeMap[709] = 651;
        unicodeMap[710] = 652;
        unicodeMap[711] = 653;
        unicodeMap[712] = 654;
        unicodeMap[713] = 655;
        unicodeMap[714] = 656;
        unicodeMap[715] = 657;
        unicodeMap[716] = 658;
        unicodeMap[717] = 659;
        unicodeMap[718] = 660;
        unicodeMap[719] = 661;
        unicodeMap[720] = 662;
        unicodeMap[721] = 663;
        unicodeMap[722] = 664;
        unicodeMap[723] = 665;
        unicodeMap[724] = 666;
        unicodeMap[725] = 667;
        unicodeMap[726] = 668;
        unicodeMap[727] = 669;
        unicodeMap[728] = 670;
        unicodeMap[729] = 671;
        unicodeMap[730] = 672;
        unicodeMap[731] = 674;
        unicodeMap[732] = 676;
        unicodeMap[733] = 677;
        unicodeMap[734] = 678;
        unicodeMap[735] = 679;
        unicodeMap[736] = 680;
        unicodeMap[737] = 675;
        unicodeMap[738] = 681;
        unicodeMap[739] = 673;
        unicodeMap[740] = 749;
        unicodeMap[741] = 750;
        unicodeMap[742] = 751;
        unicodeMap[768] = 800;
        unicodeMap[769] = 801;
        unicodeMap[770] = 803;
        unicodeMap[771] = 802;
        unicodeMap[848] = 34;
        unicodeMap[849] = 39;
        unicodeMap[850] = 35;
        unicodeMap[851] = 36;
        unicodeMap[852] = 38;
        unicodeMap[853] = 60;
        unicodeMap[854] = 92;
        unicodeMap[855] = 62;
        unicodeMap[856] = 94;
        unicodeMap[857] = 95;
        unicodeMap[858] = 64;
        unicodeMap[859] = 8230;
        unicodeMap[860] = 123;
        unicodeMap[861] = 124;
        unicodeMap[862] = 125;
        unicodeMap[863] = 126;
        unicodeMap[864] = 8220;
        unicodeMap[865] = 8221;
        unicodeMap[866] = 162;
        unicodeMap[867] = 96;
        // Index 868 is the placeholder base set when a modifier arrives with no base.
        unicodeMap[868] = 986;
        unicodeMap[870] = 91;
        unicodeMap[871] = 93;
        unicodeMap[872] = 215;
        unicodeMap[873] = 247;
        unicodeMap[880] = 8722;
        unicodeMap[881] = 8204;
        unicodeMap[882] = 8205;
        unicodeMap[883] = 985;
        unicodeMap[896] = 682;
        unicodeMap[897] = 683;
        unicodeMap[898] = 684;
        unicodeMap[899] = 685;
        unicodeMap[900] = 686;
        unicodeMap[901] = 687;
        unicodeMap[902] = 688;
        unicodeMap[903] = 689;
        unicodeMap[904] = 752;
        unicodeMap[905] = 753;
        unicodeMap[906] = 754;
        unicodeMap[907] = 755;
        unicodeMap[908] = 756;
        unicodeMap[909] = 757;
        unicodeMap[910] = 758;
        unicodeMap[911] = 759;
        unicodeMap[912] = 760;
        unicodeMap[913] = 761;
        unicodeMap[914] = 762;
        unicodeMap[915] = 763;
        unicodeMap[916] = 764;
        unicodeMap[917] = 765;
        unicodeMap[918] = 766;
        unicodeMap[919] = 767;
        unicodeMap[920] = 768;
        unicodeMap[921] = 769;
        unicodeMap[922] = 770;
        unicodeMap[923] = 771;
        unicodeMap[924] = 772;
        unicodeMap[925] = 773;
        unicodeMap[926] = 774;
        unicodeMap[927] = 775;
        unicodeMap[928] = 776;
        unicodeMap[929] = 777;
        unicodeMap[930] = 778;
        unicodeMap[931] = 780;
        unicodeMap[932] = 782;
        unicodeMap[933] = 783;
        unicodeMap[934] = 784;
        unicodeMap[935] = 785;
        unicodeMap[936] = 786;
        unicodeMap[937] = 781;
        unicodeMap[938] = 787;
        unicodeMap[939] = 779;
        // 940, 941 and 942 are base 290 after modifiers 228, 230 and 35.
        unicodeMap[940] = 789;
        unicodeMap[941] = 790;
        unicodeMap[942] = 791;
        unicodeMap[944] = 792;
        unicodeMap[945] = 793;
        unicodeMap[946] = 794;
        // 1440 to 1475 are bases after modifier 35 with no suffix (+1184).
        unicodeMap[1440] = 816;
        unicodeMap[1441] = 817;
        unicodeMap[1442] = 818;
        unicodeMap[1443] = 819;
        unicodeMap[1444] = 820;
        unicodeMap[1445] = 821;
        unicodeMap[1446] = 822;
        unicodeMap[1447] = 823;
        unicodeMap[1448] = 824;
        unicodeMap[1449] = 825;
        unicodeMap[1450] = 826;
        unicodeMap[1451] = 827;
        unicodeMap[1452] = 828;
        unicodeMap[1453] = 829;
        unicodeMap[1454] = 830;
        unicodeMap[1455] = 831;
        unicodeMap[1456] = 832;
        unicodeMap[1457] = 833;
        unicodeMap[1458] = 834;
        unicodeMap[1459] = 835;
        unicodeMap[1460] = 836;
        unicodeMap[1461] = 837;
        unicodeMap[1462] = 838;
        unicodeMap[1463] = 839;
        unicodeMap[1464] = 840;
        unicodeMap[1465] = 841;
        unicodeMap[1466] = 842;
        unicodeMap[1467] = 844;
        unicodeMap[1468] = 845;
        unicodeMap[1469] = 846;
        unicodeMap[1470] = 847;
        unicodeMap[1471] = 848;
        unicodeMap[1472] = 849;
        unicodeMap[1473] = 850;
        unicodeMap[1474] = 851;
        unicodeMap[1475] = 843;
        // 1536 to 1571 are bases after modifier 228 (+1280), including 1556, 1557 and 1564 written
        // directly for bases 276, 277 and 284.
        unicodeMap[1536] = 864;
        unicodeMap[1537] = 865;
        unicodeMap[1538] = 866;
        unicodeMap[1539] = 867;
        unicodeMap[1540] = 868;
        unicodeMap[1541] = 869;
        unicodeMap[1542] = 870;
        unicodeMap[1543] = 871;
        unicodeMap[1544] = 872;
        unicodeMap[1545] = 873;
        unicodeMap[1546] = 874;
        unicodeMap[1547] = 875;
        unicodeMap[1548] = 876;
        unicodeMap[1549] = 877;
        unicodeMap[1550] = 878;
        unicodeMap[1551] = 879;
        unicodeMap[1552] = 880;
        unicodeMap[1553] = 881;
        unicodeMap[1554] = 882;
        unicodeMap[1555] = 883;
        unicodeMap[1556] = 884;
        unicodeMap[1557] = 885;
        unicodeMap[1558] = 886;
        unicodeMap[1559] = 887;
        unicodeMap[1560] = 888;
        unicodeMap[1561] = 889;
        unicodeMap[1562] = 890;
        unicodeMap[1563] = 892;
        unicodeMap[1564] = 893;
        unicodeMap[1565] = 894;
        unicodeMap[1566] = 895;
        unicodeMap[1567] = 896;
        unicodeMap[1568] = 897;
        unicodeMap[1569] = 898;
        unicodeMap[1570] = 899;
        unicodeMap[1571] = 891;
        // 1632 to 1667 are bases after modifier 230 (+1376), including 1652, 1653 and 1660 written
        // directly for bases 276, 277 and 284.
        unicodeMap[1632] = 912;
        unicodeMap[1633] = 913;
        unicodeMap[1634] = 914;
        unicodeMap[1635] = 915;
        unicodeMap[1636] = 916;
        unicodeMap[1637] = 917;
        unicodeMap[1638] = 918;
        unicodeMap[1639] = 919;
        unicodeMap[1640] = 920;
        unicodeMap[1641] = 921;
        unicodeMap[1642] = 922;
        unicodeMap[1643] = 923;
        unicodeMap[1644] = 924;
        unicodeMap[1645] = 925;
        unicodeMap[1646] = 926;
        unicodeMap[1647] = 927;
        unicodeMap[1648] = 928;
        unicodeMap[1649] = 929;
        unicodeMap[1650] = 930;
        unicodeMap[1651] = 931;
        unicodeMap[1652] = 932;
        unicodeMap[1653] = 933;
        unicodeMap[1654] = 934;
        unicodeMap[1655] = 935;
        unicodeMap[1656] = 936;
        unicodeMap[1657] = 937;
        unicodeMap[1658] = 938;
        unicodeMap[1659] = 940;
        unicodeMap[1660] = 941;
        unicodeMap[1661] = 942;
        unicodeMap[1662] = 943;
        unicodeMap[1663] = 944;
        unicodeMap[1664] = 945;
        unicodeMap[1665] = 946;
        unicodeMap[1666] = 947;
        unicodeMap[1667] = 939;
    }
}
