package main.java.com.ralnofen.fontengine16bit;

/**
 * Decoder for a legacy single-byte font encoding.
 */
class LegacyFontDecoder extends BaseDecoder {

    /**
     * Maps input bytes (0x00-0x7F) to font codes.
     */
    static final int[] asciiMap = {
            0xFF, 0xFF, 0x121, 0xAC, 0xFF, 0xA0, 0xA1, 0xA2,  // 0x00-0x07
            0xA3, 0xA4, 0xA5, 0xFF, 0xFF, 0xFF, 0xA6, 0xA7,  // 0x08-0x0F
            0xA8, 0xFF, 0xA9, 0xAA, 0x72, 0x80, 0xFF, 0xFF,  // 0x10-0x17
            0xFF, 0x81, 0x82, 0xFF, 0x95, 0xFF, 0x83, 0x84,  // 0x18-0x1F
            0xFF, 0xFF, 0xFF, 0x85, 0x86, 0xFF, 0xFF, 0xFF,  // 0x20-0x27
            0x87, 0x91, 0x88, 0xFF, 0xFF, 0xFF, 0x89, 0x8A,  // 0x28-0x2F
            0x8B, 0x90, 0x8C, 0x8F, 0x8E, 0x8D, 0x97, 0x94,  // 0x30-0x37
            0x92, 0x93, 0xFF, 0xFF, 0xFF, 0xFF, 0xB1, 0xDE,  // 0x38-0x3F
            0xDF, 0xFD, 0xFC, 0xFF, 0xFF, 0xFF, 0xB6, 0xB7,  // 0x40-0x47
            0xB8, 0xFF, 0x73, 0x74, 0x75, 0xBC, 0xFF, 0xFF,  // 0x48-0x4F
            0xB0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x9F,  // 0x50-0x57
            0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF,  // 0x58-0x5F
            0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x52, 0x53,  // 0x60-0x67
            0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5A, 0x5B,  // 0x68-0x6F
            0xB2, 0xB5, 0xB4, 0x9D, 0xBA, 0xB9, 0x09, 0x0A,  // 0x70-0x77
            0x9E, 0xB3, 0xBB, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF   // 0x78-0x7F
    };

    /**
     * Maps font codes to output character codes. Codes 256-1023 are emitted
     * relative to the decoder's base code point.
     */
    static final int[] unicodeTable;

    /**
     * Classifies font codes by the buffer slot they go to:
     * 4 = slot 4, 5 = slot 5, 6 = slot 3.
     */
    static final int[] codeKindTable;

    static {
        int[] unicodeMap = new int[300 + 84];
        unicodeMap[7] = 0xA2;
        unicodeMap[8] = 0x26;  // code=8 -> '&' = 0x26
        unicodeMap[9] = 0x143;
        unicodeMap[10] = 0x144;
        unicodeMap[11] = 0x5B;
        unicodeMap[12] = 0x5D;
        unicodeMap[13] = 0x201C;  // LEFT DOUBLE QUOTATION MARK
        unicodeMap[14] = 0x201D;  // RIGHT DOUBLE QUOTATION MARK
        unicodeMap[15] = 0x5E;
        unicodeMap[16] = 0x22;  // '"' -> 0x22
        unicodeMap[17] = 0x27;  // '\'' -> 0x27
        unicodeMap[18] = 0x23;
        unicodeMap[19] = 0x24;
        unicodeMap[20] = 0x3C;
        unicodeMap[21] = 0x3E;
        unicodeMap[22] = 0x40;
        unicodeMap[23] = 0x5C;
        unicodeMap[24] = 0x5F;
        unicodeMap[25] = 0x60;
        unicodeMap[26] = 0x7B;
        unicodeMap[27] = 0x7D;
        unicodeMap[28] = 0x7C;
        unicodeMap[29] = 0x7E;
        unicodeMap[33] = 0x21;
        unicodeMap[34] = 0x2018;  // LEFT SINGLE QUOTATION MARK
        unicodeMap[35] = 0xD7;
        unicodeMap[36] = 0xF7;
        unicodeMap[37] = 0x25;
        unicodeMap[39] = 0x2019;  // RIGHT SINGLE QUOTATION MARK
        unicodeMap[40] = 0x28;
        unicodeMap[41] = 0x29;
        unicodeMap[42] = 0x2A;
        unicodeMap[43] = 0x2B;
        unicodeMap[44] = 0x2C;
        unicodeMap[45] = 0x2D;
        unicodeMap[46] = 0x2E;
        unicodeMap[47] = 0x2F;
        unicodeMap[48] = 0x30;
        unicodeMap[49] = 0x31;
        unicodeMap[50] = 0x32;
        unicodeMap[51] = 0x33;
        unicodeMap[52] = 0x34;
        unicodeMap[53] = 0x35;
        unicodeMap[54] = 0x36;
        unicodeMap[55] = 0x37;
        unicodeMap[56] = 0x38;
        unicodeMap[57] = 0x39;
        unicodeMap[58] = 0x3A;
        unicodeMap[59] = 0x3B;
        unicodeMap[61] = 0x3D;
        unicodeMap[63] = 0x3F;
        unicodeMap[64] = 0x186;
        unicodeMap[65] = 0x187;
        unicodeMap[66] = 0x188;
        unicodeMap[67] = 0x18A;
        unicodeMap[68] = 0x18B;
        unicodeMap[69] = 0x18C;
        unicodeMap[70] = 0x18D;
        unicodeMap[71] = 0x18E;
        unicodeMap[72] = 0x190;
        unicodeMap[73] = 0x191;
        unicodeMap[74] = 0x192;
        unicodeMap[75] = 0x193;
        unicodeMap[76] = 0x195;
        unicodeMap[77] = 0x198;
        unicodeMap[78] = 0x197;
        unicodeMap[79] = 0x196;
        unicodeMap[80] = 0x194;
        unicodeMap[81] = 0x18F;
        unicodeMap[82] = 0x133;
        unicodeMap[83] = 0x134;
        unicodeMap[84] = 0x135;
        unicodeMap[85] = 0x136;
        unicodeMap[86] = 0x137;
        unicodeMap[87] = 0x138;
        unicodeMap[88] = 0x139;
        unicodeMap[89] = 0x13A;
        unicodeMap[90] = 0x13B;
        unicodeMap[91] = 0x13C;
        unicodeMap[96] = 0x199;
        unicodeMap[97] = 0x19A;
        unicodeMap[98] = 0x19B;
        unicodeMap[99] = 0x19D;
        unicodeMap[100] = 0x19E;
        unicodeMap[101] = 0x19F;
        unicodeMap[102] = 0x1A0;
        unicodeMap[103] = 0x1A1;
        unicodeMap[104] = 0x1A3;
        unicodeMap[105] = 0x1A4;
        unicodeMap[106] = 0x1A5;
        unicodeMap[107] = 0x1A6;
        unicodeMap[108] = 0x1A8;
        unicodeMap[109] = 0x1AB;
        unicodeMap[110] = 0x1AA;
        unicodeMap[111] = 0x1A9;
        unicodeMap[112] = 0x1A7;
        unicodeMap[113] = 0x1A2;
        unicodeMap[114] = 0x110;
        unicodeMap[115] = 0x12F;
        unicodeMap[116] = 0x130;
        unicodeMap[117] = 0x131;
        unicodeMap[118] = 0x1D8;
        unicodeMap[119] = 0x2026;  // HORIZONTAL ELLIPSIS
        unicodeMap[120] = 0x200C;  // ZERO WIDTH NON-JOINER
        unicodeMap[121] = 0x200D;  // ZERO WIDTH JOINER
        unicodeMap[122] = 0x20B9;  // INDIAN RUPEE SIGN
        unicodeMap[123] = 0x2014;  // EM DASH
        unicodeMap[125] = 0x2013;  // EN DASH
        unicodeMap[128] = 0x111;
        unicodeMap[129] = 0x112;
        unicodeMap[130] = 0x113;
        unicodeMap[131] = 0x115;
        unicodeMap[132] = 0x116;
        unicodeMap[133] = 0x117;
        unicodeMap[134] = 0x118;
        unicodeMap[135] = 0x119;
        unicodeMap[136] = 0x11B;
        unicodeMap[137] = 0x11C;
        unicodeMap[138] = 0x11D;
        unicodeMap[139] = 0x11E;
        unicodeMap[140] = 0x120;
        unicodeMap[141] = 0x123;
        unicodeMap[142] = 0x122;
        unicodeMap[143] = 0x121;
        unicodeMap[144] = 0x11F;
        unicodeMap[145] = 0x11A;
        unicodeMap[146] = 0x125;
        unicodeMap[147] = 0x126;
        unicodeMap[148] = 0x124;
        unicodeMap[149] = 0x114;
        unicodeMap[150] = 0x1AC;
        unicodeMap[151] = 0x1CE;
        unicodeMap[153] = 0x1C9;
        unicodeMap[154] = 0x1CA;
        unicodeMap[155] = 0x1CB;
        unicodeMap[156] = 0x1CC;
        unicodeMap[157] = 0x140;
        unicodeMap[158] = 0x145;
        unicodeMap[160] = 0x105;
        unicodeMap[161] = 0x106;
        unicodeMap[162] = 0x107;
        unicodeMap[163] = 0x108;
        unicodeMap[164] = 0x109;
        unicodeMap[165] = 0x10A;
        unicodeMap[166] = 0x10B;
        unicodeMap[167] = 0x10C;
        unicodeMap[168] = 0x10D;
        unicodeMap[169] = 0x10E;
        unicodeMap[170] = 0x10F;
        unicodeMap[171] = 0x1AF;
        unicodeMap[172] = 0x104;
        unicodeMap[174] = 0x148;
        unicodeMap[175] = 0x12A;
        unicodeMap[176] = 0x1CD;
        unicodeMap[177] = 0x127;
        unicodeMap[178] = 0x13D;
        unicodeMap[179] = 0x146;
        unicodeMap[180] = 0x13F;
        unicodeMap[181] = 0x13E;
        unicodeMap[182] = 0x12C;
        unicodeMap[183] = 0x12D;
        unicodeMap[184] = 0x12E;
        unicodeMap[185] = 0x142;
        unicodeMap[186] = 0x141;
        unicodeMap[187] = 0x147;
        unicodeMap[188] = 0x132;
        unicodeMap[189] = 0x1C7;
        unicodeMap[190] = 0x1C8;
        unicodeMap[191] = 0x12B;
        unicodeMap[192] = 0x15A;
        unicodeMap[193] = 0x15B;
        unicodeMap[194] = 0x15C;
        unicodeMap[195] = 0x15E;
        unicodeMap[196] = 0x15F;
        unicodeMap[197] = 0x160;
        unicodeMap[198] = 0x161;
        unicodeMap[199] = 0x162;
        unicodeMap[200] = 0x164;
        unicodeMap[201] = 0x165;
        unicodeMap[202] = 0x166;
        unicodeMap[203] = 0x167;
        unicodeMap[204] = 0x169;
        unicodeMap[205] = 0x16C;
        unicodeMap[206] = 0x16B;
        unicodeMap[207] = 0x16A;
        unicodeMap[208] = 0x168;
        unicodeMap[209] = 0x163;
        unicodeMap[210] = 0x16E;
        unicodeMap[211] = 0x16F;
        unicodeMap[212] = 0x16D;
        unicodeMap[213] = 0x15D;
        unicodeMap[214] = 0x1AD;
        unicodeMap[215] = 0x1CF;
        unicodeMap[220] = 1;
        unicodeMap[221] = 0x189;
        unicodeMap[222] = 0x128;
        unicodeMap[223] = 0x129;
        unicodeMap[224] = 0x170;
        unicodeMap[225] = 0x171;
        unicodeMap[226] = 0x172;
        unicodeMap[227] = 0x174;
        unicodeMap[228] = 0x175;
        unicodeMap[229] = 0x176;
        unicodeMap[230] = 0x177;
        unicodeMap[231] = 0x178;
        unicodeMap[232] = 0x17A;
        unicodeMap[233] = 0x17B;
        unicodeMap[234] = 0x17C;
        unicodeMap[235] = 0x17D;
        unicodeMap[236] = 0x17F;
        unicodeMap[237] = 0x182;
        unicodeMap[238] = 0x181;
        unicodeMap[239] = 0x180;
        unicodeMap[240] = 0x17E;
        unicodeMap[241] = 0x179;
        unicodeMap[242] = 0x184;
        unicodeMap[243] = 0x185;
        unicodeMap[244] = 0x183;
        unicodeMap[245] = 0x173;
        unicodeMap[246] = 0x1AE;
        unicodeMap[247] = 0x1D0;
        unicodeMap[248] = 0x128;
        unicodeMap[249] = 0x128;
        unicodeMap[250] = 0x129;
        unicodeMap[252] = 0x12B;
        unicodeMap[253] = 0x12A;
        unicodeMap[254] = 0x149;
        unicodeMap[288] = 0x10;
        unicodeMap[289] = 0x11;
        unicodeMap[290] = 0x12;
        unicodeMap[291] = 0x13;
        unicodeMap[292] = 0x14;
        unicodeMap[293] = 0x15;
        unicodeMap[294] = 0x16;
        unicodeMap[295] = 0x17;
        unicodeMap[296] = 0x18;
        unicodeMap[297] = 0x19;
        unicodeMap[298] = 0x1A;
        unicodeMap[299] = 0x1B;
        unicodeMap[300] = 0x1C;
        unicodeMap[301] = 0x1D;
        unicodeMap[302] = 0x1E;
        unicodeMap[303] = 0x1F;
        unicodeMap[304] = 0x1B0;
        unicodeMap[305] = 0x1B1;
        unicodeMap[306] = 0x1B2;
        unicodeMap[307] = 0x1B4;
        unicodeMap[308] = 0x1B5;
        unicodeMap[309] = 0x1B6;
        unicodeMap[310] = 0x1B7;
        unicodeMap[311] = 0x1B8;
        unicodeMap[312] = 0x1BA;
        unicodeMap[313] = 0x1BB;
        unicodeMap[314] = 0x1BC;
        unicodeMap[315] = 0x1BD;
        unicodeMap[316] = 0x1BF;
        unicodeMap[317] = 0x1C2;
        unicodeMap[318] = 0x1C1;
        unicodeMap[319] = 0x1C0;
        unicodeMap[320] = 0x1BE;
        unicodeMap[321] = 0x1B9;
        unicodeMap[322] = 0x1C4;
        unicodeMap[323] = 0x1C5;
        unicodeMap[324] = 0x1C3;
        unicodeMap[325] = 0x1B3;
        unicodeMap[326] = 0x1C6;
        unicodeMap[327] = 0x1D3;
        unicodeMap[328] = 0x03;
        unicodeTable = unicodeMap;

        // Code-kind table: classifies mapped codes for the state machine.
        int[] kindMap = new int[256];
        kindMap[0] = 4;
        kindMap[1] = 4;
        kindMap[2] = 4;
        kindMap[3] = 4;
        kindMap[4] = 4;
        kindMap[5] = 4;
        kindMap[6] = 4;
        kindMap[7] = 4;
        kindMap[8] = 4;
        kindMap[9] = 4;
        kindMap[10] = 4;
        kindMap[11] = 4;
        kindMap[12] = 4;
        kindMap[13] = 4;
        kindMap[14] = 4;
        kindMap[15] = 4;
        kindMap[16] = 4;
        kindMap[17] = 5;
        kindMap[18] = 5;
        kindMap[19] = 5;
        kindMap[20] = 4;
        kindMap[21] = 4;
        kindMap[22] = 4;
        kindMap[23] = 4;
        kindMap[24] = 4;
        kindMap[25] = 4;
        kindMap[26] = 4;
        kindMap[27] = 4;
        kindMap[28] = 4;
        kindMap[29] = 4;
        kindMap[30] = 4;
        kindMap[31] = 5;
        kindMap[32] = 4;
        kindMap[33] = 4;
        kindMap[34] = 4;
        kindMap[35] = 4;
        kindMap[36] = 4;
        kindMap[37] = 4;
        kindMap[38] = 4;
        kindMap[39] = 4;
        kindMap[40] = 4;
        kindMap[41] = 4;
        kindMap[42] = 4;
        kindMap[43] = 4;
        kindMap[44] = 4;
        kindMap[45] = 4;
        kindMap[46] = 5;
        kindMap[47] = 4;
        kindMap[48] = 4;
        kindMap[49] = 4;
        kindMap[50] = 4;
        kindMap[51] = 4;
        kindMap[52] = 4;
        kindMap[53] = 4;
        kindMap[54] = 4;
        kindMap[55] = 4;
        kindMap[56] = 4;
        kindMap[57] = 4;
        kindMap[58] = 4;
        kindMap[59] = 4;
        kindMap[60] = 4;
        kindMap[61] = 4;
        kindMap[62] = 4;
        kindMap[63] = 4;
        kindMap[64] = 4;
        kindMap[65] = 4;
        kindMap[66] = 4;
        kindMap[67] = 4;
        kindMap[68] = 4;
        kindMap[69] = 4;
        kindMap[70] = 4;
        kindMap[71] = 4;
        kindMap[72] = 4;
        kindMap[73] = 4;
        kindMap[74] = 4;
        kindMap[75] = 4;
        kindMap[76] = 4;
        kindMap[77] = 4;
        kindMap[78] = 4;
        kindMap[79] = 4;
        kindMap[80] = 4;
        kindMap[81] = 4;
        kindMap[82] = 4;
        kindMap[83] = 4;
        kindMap[84] = 4;
        kindMap[85] = 4;
        kindMap[86] = 4;
        kindMap[87] = 4;
        kindMap[88] = 4;
        kindMap[89] = 4;
        kindMap[90] = 4;
        kindMap[91] = 4;
        kindMap[92] = 4;
        kindMap[93] = 4;
        kindMap[94] = 4;
        kindMap[95] = 4;
        kindMap[96] = 4;
        kindMap[97] = 4;
        kindMap[98] = 4;
        kindMap[99] = 4;
        kindMap[100] = 4;
        kindMap[101] = 4;
        kindMap[102] = 4;
        kindMap[103] = 4;
        kindMap[104] = 4;
        kindMap[105] = 4;
        kindMap[106] = 4;
        kindMap[107] = 4;
        kindMap[108] = 4;
        kindMap[109] = 4;
        kindMap[110] = 4;
        kindMap[111] = 4;
        kindMap[112] = 4;
        kindMap[113] = 4;
        kindMap[114] = 4;
        kindMap[115] = 5;
        kindMap[116] = 5;
        kindMap[117] = 5;
        kindMap[118] = 4;
        kindMap[119] = 4;
        kindMap[120] = 4;
        kindMap[121] = 4;
        kindMap[122] = 4;
        kindMap[123] = 4;
        kindMap[124] = 4;
        kindMap[125] = 4;
        kindMap[126] = 4;
        kindMap[127] = 4;
        kindMap[128] = 4;
        kindMap[129] = 4;
        kindMap[130] = 4;
        kindMap[131] = 4;
        kindMap[132] = 4;
        kindMap[133] = 4;
        kindMap[134] = 4;
        kindMap[135] = 4;
        kindMap[136] = 4;
        kindMap[137] = 4;
        kindMap[138] = 4;
        kindMap[139] = 4;
        kindMap[140] = 4;
        kindMap[141] = 4;
        kindMap[142] = 4;
        kindMap[143] = 4;
        kindMap[144] = 4;
        kindMap[145] = 4;
        kindMap[146] = 4;
        kindMap[147] = 4;
        kindMap[148] = 4;
        kindMap[149] = 4;
        kindMap[150] = 4;
        kindMap[151] = 4;
        kindMap[152] = 4;
        kindMap[153] = 4;
        kindMap[154] = 4;
        kindMap[155] = 4;
        kindMap[157] = 4;
        kindMap[158] = 4;
        kindMap[159] = 4;
        kindMap[160] = 4;
        kindMap[161] = 4;
        kindMap[162] = 4;
        kindMap[163] = 4;
        kindMap[164] = 4;
        kindMap[165] = 4;
        kindMap[166] = 4;
        kindMap[167] = 4;
        kindMap[168] = 4;
        kindMap[169] = 4;
        kindMap[170] = 4;
        kindMap[171] = 4;
        kindMap[172] = 4;
        kindMap[173] = 4;
        kindMap[174] = 4;
        kindMap[175] = 5;
        kindMap[176] = 4;
        kindMap[177] = 5;
        kindMap[178] = 4;
        kindMap[179] = 4;
        kindMap[180] = 4;
        kindMap[181] = 4;
        kindMap[182] = 6;
        kindMap[183] = 6;
        kindMap[184] = 6;
        kindMap[185] = 4;
        kindMap[186] = 4;
        kindMap[187] = 4;
        kindMap[188] = 5;
        kindMap[189] = 5;
        kindMap[190] = 5;
        kindMap[191] = 5;
        kindMap[192] = 4;
        kindMap[193] = 4;
        kindMap[194] = 4;
        kindMap[195] = 4;
        kindMap[196] = 4;
        kindMap[197] = 4;
        kindMap[198] = 4;
        kindMap[199] = 4;
        kindMap[200] = 4;
        kindMap[201] = 4;
        kindMap[202] = 4;
        kindMap[203] = 4;
        kindMap[204] = 4;
        kindMap[205] = 4;
        kindMap[206] = 4;
        kindMap[207] = 4;
        kindMap[208] = 4;
        kindMap[209] = 4;
        kindMap[210] = 4;
        kindMap[211] = 4;
        kindMap[212] = 4;
        kindMap[213] = 4;
        kindMap[214] = 4;
        kindMap[215] = 4;
        kindMap[216] = 4;
        kindMap[217] = 4;
        kindMap[218] = 4;
        kindMap[219] = 4;
        kindMap[220] = 4;
        kindMap[221] = 4;
        kindMap[222] = 5;
        kindMap[223] = 5;
        kindMap[224] = 4;
        kindMap[225] = 4;
        kindMap[226] = 4;
        kindMap[227] = 4;
        kindMap[228] = 4;
        kindMap[229] = 4;
        kindMap[230] = 4;
        kindMap[231] = 4;
        kindMap[232] = 4;
        kindMap[233] = 4;
        kindMap[234] = 4;
        kindMap[235] = 4;
        kindMap[236] = 4;
        kindMap[237] = 4;
        kindMap[238] = 4;
        kindMap[239] = 4;
        kindMap[240] = 4;
        kindMap[241] = 4;
        kindMap[242] = 4;
        kindMap[243] = 4;
        kindMap[244] = 4;
        kindMap[245] = 4;
        kindMap[246] = 4;
        kindMap[247] = 4;
        kindMap[248] = 5;
        kindMap[249] = 4;
        kindMap[250] = 4;
        kindMap[251] = 4;
        kindMap[252] = 5;
        kindMap[253] = 5;
        kindMap[254] = 4;
        kindMap[255] = 4;
        codeKindTable = kindMap;
    }

    // Per-sequence state
    private int prevKind;
    private int pendingCount;
    private int lastChar;
    private boolean holdingM;

    public LegacyFontDecoder() {
    }

    @Override
    public void reset() {
        pendingCount = 0;
        for (int i = 0; i <= 6; i++) {
            buffer[i] = 0;
        }
        prevKind = 3;
        lastChar = 0xFF;  // no previous char
        holdingM = false;
    }

    /**
     * Emits a single character.
     * Offset-section codes (256-1023) are remapped to {@code glyphBase + (code - 0x100)}.
     */
    void appendChar(int code) {
        if (code < 0x100 || code > 1023) {
            output.append((char) code);
        } else {
            output.append((char) (glyphBase + (code - 0x100)));
        }
        outputLength++;
    }

    /**
     * Emits all non-zero buffer entries, unless only a modifier is pending.
     */
    void emitBuffer() {
        if (buffer[4] == 0 && buffer[5] != 0) {
            return;
        }
        for (int i = 0; i <= 6; i++) {
            if (buffer[i] != 0) {
                if (i >= 0 && i <= 2) {
                    int index = buffer[i] - 0x80 + 0x130;
                    if (index < unicodeTable.length) {
                        appendChar(unicodeTable[index]);
                    }
                } else {
                    appendChar(unicodeTable[buffer[i]]);
                }
            }
        }
    }

    /**
     * Fixes up buffer entries before emission.
     */
    void normalizeBuffer() {
        switch (buffer[5]) {
            case (char) 0xFC:
                switch (buffer[4]) {
                    case (char) 0x92:
                    case (char) 0x93:
                    case (char) 0x95:
                        buffer[5] = (char) 0xBF;
                        break;
                    case (char) 0x94:
                    case (char) 0x96:
                        buffer[5] = (char) 0xBE;
                        break;
                    default:
                        if (buffer[4] != 'v') {
                            buffer[4] -= 0x20;
                            buffer[5] = 0;
                        }
                        break;
                }
                break;

            case (char) 0xFD:
                switch (buffer[4]) {
                    case (char) 0x92:
                    case (char) 0x93:
                    case (char) 0x95:
                        buffer[5] = (char) 0xAF;
                        break;
                    case (char) 0x94:
                    case (char) 0x96:
                        buffer[5] = (char) 0xBD;
                        break;
                    default:
                        if (buffer[4] != 'v') {
                            buffer[4] -= 0x40;
                            buffer[5] = 0;
                        }
                        break;
                }
                break;

            case (char) 0xDE:
                if (buffer[4] != 'v') {
                    buffer[4] += 0x40;
                    buffer[5] = 0;
                }
                break;

            case (char) 0xDF:
                if (buffer[4] != 'v') {
                    buffer[4] += 0x60;
                    buffer[5] = 0;
                }
                break;

            // 0x73 = modifier 0x73 — stack to position 3
            case (char) 0x73:
                buffer[3] = (char) 0xB6;
                buffer[5] = (char) 0xB1;
                break;

            // 0x75 = modifier 0x75 — stack to position 3
            case (char) 0x75:
                buffer[3] = (char) 0xB6;
                buffer[5] = (char) 0x8F;
                break;

            // 0x74 = modifier 0x74 — stack to position 3
            case (char) 0x74:
                buffer[3] = (char) 0xB7;
                buffer[5] = (char) 0xB1;
                break;

            // 0xBC = modifier 0xBC — move slot 4 into the offset section
            case (char) 0xBC:
                buffer[4] = (char) (buffer[4] - 0x80 + 0x130);
                buffer[5] = 0;
                break;

            default:
                break;
        }

        // char 0xEB after 0x92 -> 0xAB
        if (pendingCount == 1 && buffer[0] == (char) 0x92 && buffer[4] == (char) 0xEB) {
            buffer[0] = 0;
            buffer[4] = (char) 0xAB;
        }

        emitBuffer();
    }

    @Override
    public int processChar() {
        int ret = 1;

        // slot 4 holds the placeholder 'v': flush and reset
        if (buffer[4] == (char) 0x76) {
            normalizeBuffer();
            reset();
        } else if (((lastChar < 62 || lastChar > 76 || inputChar < '>' || inputChar > 'M') &&
                (lastChar < 2 || lastChar > 3 || (inputChar < '=' || inputChar > 'M') &&
                        (inputChar < '\u0002' || inputChar > '\u0003'))) || lastChar == 70 && inputChar == 62 || lastChar == 71 && inputChar == '>') {
            // previous and current char do not both fall in the break ranges,
            // or the pair is 70/71 followed by '>', so the cluster continues
            if (inputChar == (char) 0x4D && !holdingM) {
                // 'M' as current char: set holdingM = true, return 0 to accumulate more
                holdingM = true;
                lastChar = inputChar;
                return 0;
            } else {
                // compute mappedCode
                if (inputChar <= (char) 0x7F) {
                    mappedCode = asciiMap[inputChar];
                } else if (inputChar == (char) 0x82) {
                    mappedCode = 0x7A; // maps to the rupee sign
                }

                if (holdingM) {
                    // 'M' was held on the previous char — evaluate based on current buffer state
                    holdingM = false;
                    if (buffer[4] == 0) {
                        buffer[4] = (char) 0x76;
                        buffer[5] = (char) 0xBC;
                        normalizeBuffer();
                        reset();
                        return ret;
                    }

                    if (inputChar == 0) {
                        buffer[pendingCount + 0] = buffer[4];
                        buffer[4] = 0;
                        pendingCount++;
                        normalizeBuffer();
                        reset();
                        return ret;
                    }

                    switch (inputChar) {
                        case 64:  // '@'
                        case 65:  // 'A'
                        case 66:  // 'B'
                        case 67:  // 'C'
                        case 70:  // 'F'
                        case 71:  // 'G'
                        case 72:  // 'H'
                        case 74:  // 'J'
                        case 75:  // 'K'
                        case 76:  // 'L'
                        case 227:
                        case 231:
                            buffer[pendingCount + 0] = buffer[4];
                            buffer[4] = 0;
                            pendingCount++;
                            prevKind = 0;
                            normalizeBuffer();
                            reset();
                            return ret;

                        case 0x80:
                        case 0x81:
                            // use the held 'M' code (0xBC)
                            mappedCode = 188;
                            break;

                        default:
                            break;
                    }

                    // move slot 4 into the pending slots, set prevKind = 0
                    buffer[pendingCount + 0] = buffer[4];
                    buffer[4] = 0;
                    pendingCount++;
                    prevKind = 0;
                }

                lastChar = inputChar;
                // A code past the table, the anusvara's 0x121, is kind 4 like the visarga.
                int kind = mappedCode < codeKindTable.length ? codeKindTable[mappedCode] : 4;

                if (prevKind >= 4 && kind <= 4) {
                    normalizeBuffer();
                    reset();
                } else {
                    // code 148 after a pending 0x80 combines into 150
                    if (prevKind == 0 && mappedCode == 148 &&
                            buffer[pendingCount + 0 - 1] == (char) 0x80) {
                        mappedCode = 150;
                        buffer[pendingCount + 0 - 1] = 0;
                        pendingCount--;
                    }

                    switch (kind) {
                        case 4:
                            buffer[4] = (char) mappedCode;
                            break;
                        case 5:
                            if (buffer[4] == 0) {
                                buffer[4] = (char) 0x76;
                            }
                            buffer[5] = (char) mappedCode;
                            break;
                        case 6:
                            if (buffer[4] == 0) {
                                buffer[4] = (char) 0x76;
                            }
                            buffer[3] = (char) mappedCode;
                            break;
                        default:
                            break;
                    }
                    prevKind = kind;
                    ret = 0;
                }
            }
        } else {
            normalizeBuffer();
            reset();
        }

        return ret;
    }
}
