/*
 * Exposes 158 fixed integer arrays as public static final fields of one class. Each array is
 * filled with hexadecimal id values by a single static initializer, and other code reads the
 * fields directly because there are no methods. The JVM runs that initializer once, on the first
 * read of any field; other threads wait until it finishes, so they see every field already
 * assigned. Each field refers to one shared array object whose length and element order the
 * initializer fixes. Lengths range from zero to more than a hundred entries, and many ids appear
 * in several arrays.
 */
package app.styleables;

/**
 * Declared final, so it cannot be subclassed. It has no instance fields, so all of its data is
 * reached through the class name.
 */
public final class StyleableAttrIds {

    /**
     * Every field is a blank final with no initializer at its declaration. Java requires each one
     * to be assigned exactly once in the static block below, so dropping or repeating an
     * assignment there fails to compile. final fixes only the reference: elements can still be
     * written through the field, and such a write is seen by every other reader of that same
     * array.
     */
    public static final int[] attrIdsGroup001;
    public static final int[] attrIdsGroup002;
    public static final int[] attrIdsGroup003;
    public static final int[] attrIdsGroup004;
    public static final int[] attrIdsGroup005;
    public static final int[] attrIdsGroup006;
    public static final int[] attrIdsGroup007;
    public static final int[] attrIdsGroup008;
    public static final int[] attrIdsGroup009;
    public static final int[] attrIdsGroup010;
    public static final int[] attrIdsGroup011;
    public static final int[] attrIdsGroup012;
    public static final int[] attrIdsGroup013;
    public static final int[] attrIdsGroup014;
    public static final int[] attrIdsGroup015;
    public static final int[] attrIdsGroup016;
    public static final int[] attrIdsGroup017;
    public static final int[] attrIdsGroup018;
    public static final int[] attrIdsGroup019;
    public static final int[] attrIdsGroup020;
    public static final int[] attrIdsGroup021;
    public static final int[] attrIdsGroup022;
    public static final int[] attrIdsGroup023;
    public static final int[] attrIdsGroup024;
    public static final int[] attrIdsGroup025;
    public static final int[] attrIdsGroup026;
    public static final int[] attrIdsGroup027;
    public static final int[] attrIdsGroup028;
    public static final int[] attrIdsGroup029;
    public static final int[] attrIdsGroup030;
    public static final int[] attrIdsGroup031;
    public static final int[] attrIdsGroup032;
    public static final int[] attrIdsGroup033;
    public static final int[] attrIdsGroup034;
    public static final int[] attrIdsGroup035;
    public static final int[] attrIdsGroup036;
    public static final int[] attrIdsGroup037;
    public static final int[] attrIdsGroup038;
    public static final int[] attrIdsGroup039;
    public static final int[] attrIdsGroup040;
    public static final int[] attrIdsGroup041;
    public static final int[] attrIdsGroup042;
    public static final int[] attrIdsGroup043;
    public static final int[] attrIdsGroup044;
    public static final int[] attrIdsGroup045;
    public static final int[] attrIdsGroup046;
    public static final int[] attrIdsGroup047;
    public static final int[] attrIdsGroup048;
    public static final int[] attrIdsGroup049;
    public static final int[] attrIdsGroup050;
    public static final int[] attrIdsGroup051;
    public static final int[] attrIdsGroup052;
    public static final int[] attrIdsGroup053;
    public static final int[] attrIdsGroup054;
    public static final int[] attrIdsGroup055;
    public static final int[] attrIdsGroup056;
    public static final int[] attrIdsGroup057;
    public static final int[] attrIdsGroup058;
    public static final int[] attrIdsGroup059;
    public static final int[] attrIdsGroup060;
    public static final int[] attrIdsGroup061;
    public static final int[] attrIdsGroup062;
    public static final int[] attrIdsGroup063;
    public static final int[] attrIdsGroup064;
    public static final int[] attrIdsGroup065;
    public static final int[] attrIdsGroup066;
    public static final int[] attrIdsGroup067;
    public static final int[] attrIdsGroup068;
    public static final int[] attrIdsGroup069;
    public static final int[] attrIdsGroup070;
    public static final int[] attrIdsGroup071;
    public static final int[] attrIdsGroup072;
    public static final int[] attrIdsGroup073;
    public static final int[] attrIdsGroup074;
    public static final int[] attrIdsGroup075;
    public static final int[] attrIdsGroup076;
    public static final int[] attrIdsGroup077;
    public static final int[] attrIdsGroup078;
    public static final int[] attrIdsGroup079;
    public static final int[] attrIdsGroup080;
    public static final int[] attrIdsGroup081;
    public static final int[] attrIdsGroup082;
    public static final int[] attrIdsGroup083;
    public static final int[] attrIdsGroup084;
    public static final int[] attrIdsGroup085;
    public static final int[] attrIdsGroup086;
    public static final int[] attrIdsGroup087;
    public static final int[] attrIdsGroup088;
    public static final int[] attrIdsGroup089;
    public static final int[] attrIdsGroup090;
    public static final int[] attrIdsGroup091;
    public static final int[] attrIdsGroup092;
    public static final int[] attrIdsGroup093;
    public static final int[] attrIdsGroup094;
    public static final int[] attrIdsGroup095;
    public static final int[] attrIdsGroup096;
    public static final int[] attrIdsGroup097;
    public static final int[] attrIdsGroup098;
    public static final int[] attrIdsGroup099;
    public static final int[] attrIdsGroup100;
    public static final int[] attrIdsGroup101;
    public static final int[] attrIdsGroup102;
    public static final int[] attrIdsGroup103;
    public static final int[] attrIdsGroup104;
    public static final int[] attrIdsGroup105;
    public static final int[] attrIdsGroup106;
    public static final int[] attrIdsGroup107;
    public static final int[] attrIdsGroup108;
    public static final int[] attrIdsGroup109;
    public static final int[] attrIdsGroup110;
    public static final int[] attrIdsGroup111;
    public static final int[] attrIdsGroup112;
    public static final int[] attrIdsGroup113;
    public static final int[] attrIdsGroup114;
    public static final int[] attrIdsGroup115;
    public static final int[] attrIdsGroup116;
    public static final int[] attrIdsGroup117;
    public static final int[] attrIdsGroup118;
    public static final int[] attrIdsGroup119;
    public static final int[] attrIdsGroup120;
    public static final int[] attrIdsGroup121;
    public static final int[] attrIdsGroup122;
    public static final int[] attrIdsGroup123;
    public static final int[] attrIdsGroup124;
    public static final int[] attrIdsGroup125;
    public static final int[] attrIdsGroup126;
    public static final int[] attrIdsGroup127;
    public static final int[] attrIdsGroup128;
    public static final int[] attrIdsGroup129;
    public static final int[] attrIdsGroup130;
    public static final int[] attrIdsGroup131;
    public static final int[] attrIdsGroup132;
    public static final int[] attrIdsGroup133;
    public static final int[] attrIdsGroup134;
    public static final int[] attrIdsGroup135;
    public static final int[] attrIdsGroup136;
    public static final int[] attrIdsGroup137;
    public static final int[] attrIdsGroup138;
    public static final int[] attrIdsGroup139;
    public static final int[] attrIdsGroup140;
    public static final int[] attrIdsGroup141;
    public static final int[] attrIdsGroup142;
    public static final int[] attrIdsGroup143;
    public static final int[] attrIdsGroup144;
    public static final int[] attrIdsGroup145;
    public static final int[] attrIdsGroup146;
    public static final int[] attrIdsGroup147;
    public static final int[] attrIdsGroup148;
    public static final int[] attrIdsGroup149;
    public static final int[] attrIdsGroup150;
    public static final int[] attrIdsGroup151;
    public static final int[] attrIdsGroup152;
    public static final int[] attrIdsGroup153;
    public static final int[] attrIdsGroup154;
    public static final int[] attrIdsGroup155;
    public static final int[] attrIdsGroup156;
    public static final int[] attrIdsGroup157;
    /**
     * Last of the 158 declarations. Adding a field here requires a matching assignment in the
     * static block, or compilation fails.
     */
    public static final int[] attrIdsGroup158;

    // Attribute resource id arrays.
    static {
      // The assignments run top to bottom, but each one builds its array only from literals and
      // none reads another field, so reordering them changes nothing. This array holds 29 ids, so
      // valid indices are 0 to 28, and its values rise from 0x7f030042 to 0x7f03045e. Five of the
      // six ids in attrIdsGroup005 also appear here; 0x7f030101 is the exception.
      attrIdsGroup001 = new int[] {
        0x7f030042 , 0x7f030049 , 0x7f03004a , 0x7f030140 , 0x7f030141 , 0x7f030142 , 0x7f030143 , 0x7f030144 , 0x7f030145 , 0x7f03016e , 0x7f03017f , 0x7f030180 , 0x7f03019f , 0x7f03020c , 0x7f030213 , 0x7f030219 , 0x7f03021a , 0x7f03021e , 0x7f030232 , 0x7f030249 , 0x7f0302c7 , 0x7f03032d , 0x7f03035e , 0x7f030365 , 0x7f030366 , 0x7f0303cd , 0x7f0303d1 , 0x7f030451 , 0x7f03045e ,
      };
      // Length 1, so index 0 is the only valid position. The same value, 0x10100b3, is also the
      // first element of attrIdsGroup046, attrIdsGroup077 and attrIdsGroup111.
      attrIdsGroup002 = new int[] {
        0x10100b3 ,
      };
      // Single value 0x101013f. It also appears inside attrIdsGroup027, attrIdsGroup039,
      // attrIdsGroup043, attrIdsGroup044, attrIdsGroup145 and attrIdsGroup148.
      attrIdsGroup003 = new int[] {
        0x101013f ,
      };
      // Builds a zero-length array, not null. length is 0, loops over it run zero times, and
      // reading any index throws ArrayIndexOutOfBoundsException. attrIdsGroup014, attrIdsGroup069,
      // attrIdsGroup070 and attrIdsGroup071 are built the same way.
      attrIdsGroup004 = new int[] {            }; 
      // Six ids. All but 0x7f030101 also appear in attrIdsGroup001, but at different positions:
      // 0x7f03020c is index 3 here and index 13 there.
      attrIdsGroup005 = new int[] {
        0x7f030042 , 0x7f030049 , 0x7f030101 , 0x7f03020c , 0x7f0303d1 , 0x7f03045e ,
      };
      attrIdsGroup006 = new int[] {
        0x7f0301b6 , 0x7f030238 ,
      };
      // Eight entries: one value from the 0x101 range, 0x10100f2, followed by seven from the
      // 0x7f03 range. 0x10100f2 also opens attrIdsGroup140 and is the third entry of
      // attrIdsGroup155.
      attrIdsGroup007 = new int[] {
        0x10100f2 , 0x7f03007f , 0x7f030080 , 0x7f0302bc , 0x7f0302bd , 0x7f030329 , 0x7f03039d , 0x7f0303a1 ,
      };
      // Holds the same six values in the same order as attrIdsGroup135, but the two are separate
      // objects. == between them is false, Arrays.equals is true, and a write to one leaves the
      // other unchanged.
      attrIdsGroup008 = new int[] {
        0x101011c , 0x1010194 , 0x1010195 , 0x1010196 , 0x101030c , 0x101030d ,
      };
      // Its last value, 0x1010199, is also the first value of attrIdsGroup010 and the only value
      // of attrIdsGroup136.
      attrIdsGroup009 = new int[] {
        0x10100d0 , 0x1010199 ,
      };
      attrIdsGroup010 = new int[] {
        0x1010199 , 0x1010449 , 0x101044a , 0x101044b ,
      };
      attrIdsGroup011 = new int[] {
        0x10100d4 , 0x101048f , 0x1010540 , 0x7f03019f , 0x7f0301b7 , 0x7f0302b0 , 0x7f0302b1 , 0x7f0303c3 ,
      };
      // Four ids that skip 0x7f0303bf between 0x7f0303be and 0x7f0303c0. That skipped id appears
      // instead in attrIdsGroup088.
      attrIdsGroup012 = new int[] {
        0x7f0303bd , 0x7f0303be , 0x7f0303c0 , 0x7f0303c1 ,
      };
      // Three consecutive ids, 0x7f0302ac through 0x7f0302ae, at indices 0 to 2.
      attrIdsGroup013 = new int[] {
        0x7f0302ac , 0x7f0302ad , 0x7f0302ae ,
      };
      // Zero-length, like attrIdsGroup004. A reader must check length before indexing.
      attrIdsGroup014 = new int[] {            }; 
      attrIdsGroup015 = new int[] {
        0x1010119 , 0x7f0303b3 , 0x7f03044f , 0x7f030450 ,
      };
      attrIdsGroup016 = new int[] {
        0x1010142 , 0x7f03044b , 0x7f03044c , 0x7f03044d ,
      };
      // Seven values, all from the 0x101 range. Its first value, 0x1010034, also opens
      // attrIdsGroup018, attrIdsGroup030, attrIdsGroup094, attrIdsGroup146 and attrIdsGroup148.
      attrIdsGroup017 = new int[] {
        0x1010034 , 0x101016d , 0x101016e , 0x101016f , 0x1010170 , 0x1010392 , 0x1010393 ,
      };
      // Holds 22 entries: 0x1010034, then 21 ids from the 0x7f03 range. Four of those, 0x7f0301f7,
      // 0x7f030200, 0x7f0303fa and 0x7f030432, also end attrIdsGroup142 in the same relative
      // order.
      attrIdsGroup018 = new int[] {
        0x1010034 , 0x7f03003c , 0x7f03003d , 0x7f03003e , 0x7f03003f , 0x7f030040 , 0x7f03018c , 0x7f03018d , 0x7f03018e , 0x7f03018f , 0x7f030191 , 0x7f030192 , 0x7f030193 , 0x7f030194 , 0x7f0301a3 , 0x7f0301d8 , 0x7f0301f7 , 0x7f030200 , 0x7f030265 , 0x7f0302b4 , 0x7f0303fa , 0x7f030432 ,
      };
      // Starts with two values from the 0x101 range. Then comes an unbroken run from 0x7f030002
      // through 0x7f03000e, which is 13 ids, before the next entry jumps to 0x7f030010. The
      // skipped 0x7f03000f appears in attrIdsGroup098.
      attrIdsGroup019 = new int[] {
        0x1010057 , 0x10100ae , 0x7f030002 , 0x7f030003 , 0x7f030004 , 0x7f030005 , 0x7f030006 , 0x7f030007 , 0x7f030008 , 0x7f030009 , 0x7f03000a , 0x7f03000b , 0x7f03000c , 0x7f03000d , 0x7f03000e , 0x7f030010 , 0x7f030011 , 0x7f030012 , 0x7f030013 , 0x7f030014 , 0x7f030015 , 0x7f030016 , 0x7f030017 , 0x7f030018 , 0x7f030019 , 0x7f03001a , 0x7f03001b , 0x7f03001c , 0x7f03001d , 0x7f03001e , 0x7f03001f , 0x7f030020 , 0x7f030021 , 0x7f030022 , 0x7f030026 , 0x7f030027 , 0x7f030028 , 0x7f030029 , 0x7f03002a , 0x7f03003b , 0x7f030066 , 0x7f030078 , 0x7f030079 , 0x7f03007a , 0x7f03007b , 0x7f03007c , 0x7f030082 , 0x7f030083 , 0x7f0300cd , 0x7f0300d7 , 0x7f03010e , 0x7f03010f , 0x7f030110 , 0x7f030112 , 0x7f030113 , 0x7f030114 , 0x7f030115 , 0x7f030126 , 0x7f030128 , 0x7f030133 , 0x7f03014f , 0x7f03017c , 0x7f03017d , 0x7f03017e , 0x7f030182 , 0x7f030187 , 0x7f030198 , 0x7f030199 , 0x7f03019c , 0x7f03019d , 0x7f03019e , 0x7f030219 , 0x7f03022b , 0x7f0302b8 , 0x7f0302b9 , 0x7f0302ba , 0x7f0302bb , 0x7f0302be , 0x7f0302bf , 0x7f0302c0 , 0x7f0302c1 , 0x7f0302c2 , 0x7f0302c3 , 0x7f0302c4 , 0x7f0302c5 , 0x7f0302c6 , 0x7f030347 , 0x7f030348 , 0x7f030349 , 0x7f03035d , 0x7f03035f , 0x7f03036d , 0x7f03036f , 0x7f030370 , 0x7f030371 , 0x7f030389 , 0x7f03038a , 0x7f03038b , 0x7f03038c , 0x7f0303ab , 0x7f0303ac , 0x7f0303d8 , 0x7f030411 , 0x7f030413 , 0x7f030414 , 0x7f030415 , 0x7f030417 , 0x7f030418 , 0x7f030419 , 0x7f03041a , 0x7f030425 , 0x7f030426 , 0x7f030460 , 0x7f030461 , 0x7f030463 , 0x7f030464 , 0x7f030484 , 0x7f030493 , 0x7f030494 , 0x7f030495 , 0x7f030496 , 0x7f030497 , 0x7f030498 , 0x7f030499 , 0x7f03049a , 0x7f03049b , 0x7f03049c ,
      };
      attrIdsGroup020 = new int[] {
        0x7f030043 , 0x7f03004d , 0x7f03004e , 0x7f030050 , 0x7f030051 , 0x7f030052 , 0x7f03021b , 0x7f03021c , 0x7f0302f7 , 0x7f030333 , 0x7f030482 , 0x7f030483 ,
      };
      attrIdsGroup021 = new int[] {
        0x1010139 , 0x7f030211 , 0x7f030233 , 0x7f030302 , 0x7f030396 , 0x7f030398 , 0x7f03046c , 0x7f03046f , 0x7f030471 ,
      };
      // Twelve ids ending with 0x7f030340, 0x7f030342 and 0x7f030343, three values that also sit
      // side by side in attrIdsGroup024 and attrIdsGroup066.
      attrIdsGroup022 = new int[] {
        0x7f03004b , 0x7f03019f , 0x7f0301c8 , 0x7f0301c9 , 0x7f0301ca , 0x7f0301cb , 0x7f0301cc , 0x7f030214 , 0x7f03032c , 0x7f030340 , 0x7f030342 , 0x7f030343 ,
      };
      attrIdsGroup023 = new int[] {
        0x1010140 , 0x7f030243 ,
      };
      // Holds 22 entries: three from the 0x101 range and 19 from the 0x7f03 range. The seven ids
      // 0x7f0302cc through 0x7f030346 occupy indices 13 to 19 and match attrIdsGroup066 element
      // for element. The run 0x7f030059 to 0x7f030061 skips 0x7f03005e, which is the only entry of
      // attrIdsGroup125.
      attrIdsGroup024 = new int[] {
        0x101011f , 0x1010120 , 0x1010440 , 0x7f03004b , 0x7f030059 , 0x7f03005a , 0x7f03005b , 0x7f03005c , 0x7f03005d , 0x7f03005f , 0x7f030060 , 0x7f030061 , 0x7f030206 , 0x7f0302cc , 0x7f0302cd , 0x7f0302ce , 0x7f030340 , 0x7f030342 , 0x7f030343 , 0x7f030346 , 0x7f030390 , 0x7f030393 ,
      };
      attrIdsGroup025 = new int[] {
        0x7f03002b ,
      };
      attrIdsGroup026 = new int[] {
        0x7f03036c , 0x7f030395 ,
      };
      // Thirteen entries. Its run from 0x7f030146 to 0x7f03014c leaves out 0x7f030148 and
      // 0x7f03014b, while attrIdsGroup128 holds all seven ids of that range. The same id therefore
      // sits at different indices in the two arrays: 0x7f030149 is index 4 here and index 3 there.
      attrIdsGroup027 = new int[] {
        0x101013f , 0x1010140 , 0x7f030086 , 0x7f030087 , 0x7f030088 , 0x7f03008a , 0x7f03008b , 0x7f03008c , 0x7f030146 , 0x7f030147 , 0x7f030149 , 0x7f03014a , 0x7f03014c ,
      };
      // Ten consecutive ids, 0x7f03008e through 0x7f030097. Index i holds 0x7f03008e + i, so index
      // 9 is 0x7f030097.
      attrIdsGroup028 = new int[] {
        0x7f03008e , 0x7f03008f , 0x7f030090 , 0x7f030091 , 0x7f030092 , 0x7f030093 , 0x7f030094 , 0x7f030095 , 0x7f030096 , 0x7f030097 ,
      };
      attrIdsGroup029 = new int[] {
        0x1010108 , 0x7f0300ca , 0x7f0300cb , 0x7f0300cc ,
      };
      // Holds 42 entries: seven from the 0x101 range, then 35 from the 0x7f03 range. The pair
      // 0x7f030390 and 0x7f030393 sits near the end, as it does in many other arrays here.
      attrIdsGroup030 = new int[] {
        0x1010034 , 0x1010095 , 0x1010098 , 0x10100ab , 0x101011f , 0x101014f , 0x10101e5 , 0x7f0300d0 , 0x7f0300d1 , 0x7f0300d5 , 0x7f0300d6 , 0x7f0300d8 , 0x7f0300d9 , 0x7f0300da , 0x7f0300dc , 0x7f0300dd , 0x7f0300de , 0x7f0300df , 0x7f0300e0 , 0x7f0300e1 , 0x7f0300e2 , 0x7f0300e7 , 0x7f0300e8 , 0x7f0300e9 , 0x7f0300eb , 0x7f0300fa , 0x7f0300fb , 0x7f0300fc , 0x7f0300fd , 0x7f0300fe , 0x7f0300ff , 0x7f030100 , 0x7f0301ae , 0x7f030212 , 0x7f03021f , 0x7f030223 , 0x7f03037c , 0x7f030390 , 0x7f030393 , 0x7f03039a , 0x7f030427 , 0x7f030437 ,
      };
      // Seven ids. 0x7f03038d and 0x7f0303a3 also appear in the three-element attrIdsGroup085, at
      // indices 1 and 2 there.
      attrIdsGroup031 = new int[] {
        0x7f0300cf , 0x7f0300e3 , 0x7f0300e4 , 0x7f0300e5 , 0x7f03038d , 0x7f0303a2 , 0x7f0303a3 ,
      };
      attrIdsGroup032 = new int[] {
        0x7f030234 , 0x7f030236 , 0x7f030237 ,
      };
      attrIdsGroup033 = new int[] {
        0x7f0300f6 , 0x7f0300f9 ,
      };
      attrIdsGroup034 = new int[] {
        0x7f0300f7 , 0x7f0302eb , 0x7f03038e ,
      };
      // Ends with 0x7f030451 and then several ids above it, up to 0x7f03045f. 0x7f030451 also
      // appears in attrIdsGroup001 and attrIdsGroup147.
      attrIdsGroup035 = new int[] {
        0x7f030105 , 0x7f030106 , 0x7f030107 , 0x7f03014d , 0x7f0301b9 , 0x7f0301ba , 0x7f0301bb , 0x7f0301bc , 0x7f0301bd , 0x7f0301be , 0x7f0301bf , 0x7f0301c0 , 0x7f0301c7 , 0x7f030202 , 0x7f0302fa , 0x7f030384 , 0x7f030386 , 0x7f0303c4 , 0x7f030451 , 0x7f030453 , 0x7f030454 , 0x7f03045b , 0x7f03045f ,
      };
      attrIdsGroup036 = new int[] {
        0x7f03026e , 0x7f03026f ,
      };
      // Five entries: three from the 0x101 range, then two from the 0x7f03 range. 0x10101a5 also
      // opens attrIdsGroup064 and attrIdsGroup108.
      attrIdsGroup037 = new int[] {
        0x10101a5 , 0x101031f , 0x1010647 , 0x7f03002c , 0x7f030261 ,
      };
      attrIdsGroup038 = new int[] {
        0x1010107 , 0x7f03007d , 0x7f030084 , 0x7f030085 ,
      };
      // One of five long arrays, with attrIdsGroup040, attrIdsGroup043, attrIdsGroup044 and
      // attrIdsGroup075, that share a long run starting at 0x7f030270. Each leaves out different
      // ids, so a position in one does not match the same position in another. Here 0x7f030273
      // follows 0x7f030272 directly, while attrIdsGroup043 jumps from 0x7f030272 to 0x7f030276.
      attrIdsGroup039 = new int[] {
        0x10100c4 , 0x10100d0 , 0x10100dc , 0x10100f4 , 0x10100f5 , 0x10100f7 , 0x10100f8 , 0x10100f9 , 0x10100fa , 0x101011f , 0x1010120 , 0x101013f , 0x1010140 , 0x101031f , 0x1010320 , 0x1010321 , 0x1010322 , 0x1010323 , 0x1010324 , 0x1010325 , 0x1010326 , 0x1010327 , 0x1010328 , 0x10103b5 , 0x10103b6 , 0x10103fa , 0x1010440 , 0x7f030030 , 0x7f030031 , 0x7f030054 , 0x7f030055 , 0x7f030056 , 0x7f0300c9 , 0x7f03013b , 0x7f03013c , 0x7f03018b , 0x7f0301e3 , 0x7f0301e4 , 0x7f0301e5 , 0x7f0301e6 , 0x7f0301e7 , 0x7f0301e8 , 0x7f0301e9 , 0x7f0301ea , 0x7f0301eb , 0x7f0301ec , 0x7f0301ed , 0x7f0301ee , 0x7f0301ef , 0x7f0301f1 , 0x7f0301f2 , 0x7f0301f3 , 0x7f0301f4 , 0x7f0301f5 , 0x7f030208 , 0x7f030270 , 0x7f030271 , 0x7f030272 , 0x7f030273 , 0x7f030274 , 0x7f030275 , 0x7f030276 , 0x7f030277 , 0x7f030278 , 0x7f030279 , 0x7f03027a , 0x7f03027b , 0x7f03027c , 0x7f03027d , 0x7f03027e , 0x7f03027f , 0x7f030280 , 0x7f030281 , 0x7f030282 , 0x7f030283 , 0x7f030284 , 0x7f030285 , 0x7f030286 , 0x7f030287 , 0x7f030288 , 0x7f030289 , 0x7f03028a , 0x7f03028b , 0x7f03028c , 0x7f03028d , 0x7f03028e , 0x7f03028f , 0x7f030290 , 0x7f030291 , 0x7f030292 , 0x7f030293 , 0x7f030294 , 0x7f030295 , 0x7f030296 , 0x7f030297 , 0x7f030298 , 0x7f030299 , 0x7f03029a , 0x7f03029b , 0x7f03029c , 0x7f03029d , 0x7f03029f , 0x7f0302a0 , 0x7f0302a1 , 0x7f0302a2 , 0x7f0302a3 , 0x7f0302a4 , 0x7f0302a5 , 0x7f0302a6 , 0x7f0302a7 , 0x7f0302aa , 0x7f0302af , 0x7f030323 , 0x7f030324 , 0x7f03034f , 0x7f030356 , 0x7f03035b , 0x7f030367 , 0x7f030368 , 0x7f030369 , 0x7f030474 , 0x7f030476 , 0x7f030478 , 0x7f03048a ,
      };
      // Differs from attrIdsGroup039 in three places. It has the run 0x10100d5 to 0x10100d9, it
      // has 0x101053b and 0x101053c, and it includes 0x7f0302ab between 0x7f0302aa and 0x7f0302af,
      // where attrIdsGroup039 goes straight from 0x7f0302aa to 0x7f0302af.
      attrIdsGroup040 = new int[] {
        0x10100c4 , 0x10100d5 , 0x10100d6 , 0x10100d7 , 0x10100d8 , 0x10100d9 , 0x10100dc , 0x10100f4 , 0x10100f5 , 0x10100f6 , 0x10100f7 , 0x10100f8 , 0x10100f9 , 0x10100fa , 0x101011f , 0x1010120 , 0x101013f , 0x1010140 , 0x10103b3 , 0x10103b4 , 0x10103b5 , 0x10103b6 , 0x1010440 , 0x101053b , 0x101053c , 0x7f030054 , 0x7f030055 , 0x7f030056 , 0x7f0300c9 , 0x7f0300ef , 0x7f0300f0 , 0x7f0300f1 , 0x7f0300f2 , 0x7f0300f3 , 0x7f030138 , 0x7f03013b , 0x7f03013c , 0x7f0301e3 , 0x7f0301e4 , 0x7f0301e5 , 0x7f0301e6 , 0x7f0301e7 , 0x7f0301e8 , 0x7f0301e9 , 0x7f0301ea , 0x7f0301eb , 0x7f0301ec , 0x7f0301ed , 0x7f0301ee , 0x7f0301ef , 0x7f0301f1 , 0x7f0301f2 , 0x7f0301f3 , 0x7f0301f4 , 0x7f0301f5 , 0x7f030208 , 0x7f030268 , 0x7f030270 , 0x7f030271 , 0x7f030272 , 0x7f030273 , 0x7f030274 , 0x7f030275 , 0x7f030276 , 0x7f030277 , 0x7f030278 , 0x7f030279 , 0x7f03027a , 0x7f03027b , 0x7f03027c , 0x7f03027d , 0x7f03027e , 0x7f03027f , 0x7f030280 , 0x7f030281 , 0x7f030282 , 0x7f030283 , 0x7f030284 , 0x7f030285 , 0x7f030286 , 0x7f030287 , 0x7f030288 , 0x7f030289 , 0x7f03028a , 0x7f03028b , 0x7f03028c , 0x7f03028d , 0x7f03028e , 0x7f03028f , 0x7f030290 , 0x7f030291 , 0x7f030292 , 0x7f030293 , 0x7f030294 , 0x7f030295 , 0x7f030296 , 0x7f030297 , 0x7f030298 , 0x7f030299 , 0x7f03029a , 0x7f03029b , 0x7f03029c , 0x7f03029d , 0x7f03029f , 0x7f0302a0 , 0x7f0302a1 , 0x7f0302a2 , 0x7f0302a3 , 0x7f0302a4 , 0x7f0302a5 , 0x7f0302a6 , 0x7f0302a7 , 0x7f0302aa , 0x7f0302ab , 0x7f0302af ,
      };
      attrIdsGroup041 = new int[] {
        0x7f030372 , 0x7f030373 , 0x7f030374 , 0x7f030375 ,
      };
      attrIdsGroup042 = new int[] {
        0x7f03013e , 0x7f03035a ,
      };
      // Close to attrIdsGroup039 but shorter in the middle run, since it omits 0x7f030273 to
      // 0x7f030275 and several later ids. It also keeps 0x7f03013b without 0x7f03013c, and it adds
      // 0x7f030325 between 0x7f030324 and 0x7f03034f.
      attrIdsGroup043 = new int[] {
        0x10100c4 , 0x10100d0 , 0x10100dc , 0x10100f4 , 0x10100f5 , 0x10100f7 , 0x10100f8 , 0x10100f9 , 0x10100fa , 0x101011f , 0x1010120 , 0x101013f , 0x1010140 , 0x101031f , 0x1010320 , 0x1010321 , 0x1010322 , 0x1010323 , 0x1010324 , 0x1010325 , 0x1010326 , 0x1010327 , 0x1010328 , 0x10103b5 , 0x10103b6 , 0x10103fa , 0x1010440 , 0x7f030030 , 0x7f030031 , 0x7f030054 , 0x7f030055 , 0x7f030056 , 0x7f0300c9 , 0x7f03013b , 0x7f03018b , 0x7f0301e3 , 0x7f0301e4 , 0x7f0301e5 , 0x7f0301e6 , 0x7f0301e7 , 0x7f0301e8 , 0x7f0301e9 , 0x7f0301ea , 0x7f0301eb , 0x7f0301ec , 0x7f0301ed , 0x7f0301ee , 0x7f0301ef , 0x7f0301f1 , 0x7f0301f2 , 0x7f0301f3 , 0x7f0301f4 , 0x7f0301f5 , 0x7f030208 , 0x7f030270 , 0x7f030271 , 0x7f030272 , 0x7f030276 , 0x7f03027a , 0x7f03027b , 0x7f03027c , 0x7f03027f , 0x7f030280 , 0x7f030281 , 0x7f030282 , 0x7f030283 , 0x7f030284 , 0x7f030285 , 0x7f030286 , 0x7f030287 , 0x7f030288 , 0x7f030289 , 0x7f03028a , 0x7f03028d , 0x7f030292 , 0x7f030293 , 0x7f030296 , 0x7f030297 , 0x7f030298 , 0x7f030299 , 0x7f03029a , 0x7f03029b , 0x7f03029c , 0x7f03029d , 0x7f03029f , 0x7f0302a0 , 0x7f0302a1 , 0x7f0302a2 , 0x7f0302a3 , 0x7f0302a4 , 0x7f0302a5 , 0x7f0302a6 , 0x7f0302a7 , 0x7f0302aa , 0x7f0302af , 0x7f030323 , 0x7f030324 , 0x7f030325 , 0x7f03034f , 0x7f030356 , 0x7f03035b , 0x7f030367 , 0x7f030368 , 0x7f030369 , 0x7f030474 , 0x7f030476 , 0x7f030478 , 0x7f03048a ,
      };
      // Adds 0x10101b5, 0x10101b6, 0x7f030137 and 0x7f03017b compared with attrIdsGroup039. Its
      // run skips 0x7f030282 and 0x7f030299, and it ends at 0x7f030478 without 0x7f030474 or
      // 0x7f03048a.
      attrIdsGroup044 = new int[] {
        0x10100c4 , 0x10100d0 , 0x10100dc , 0x10100f4 , 0x10100f5 , 0x10100f7 , 0x10100f8 , 0x10100f9 , 0x10100fa , 0x101011f , 0x1010120 , 0x101013f , 0x1010140 , 0x10101b5 , 0x10101b6 , 0x101031f , 0x1010320 , 0x1010321 , 0x1010322 , 0x1010323 , 0x1010324 , 0x1010325 , 0x1010326 , 0x1010327 , 0x1010328 , 0x10103b5 , 0x10103b6 , 0x10103fa , 0x1010440 , 0x7f030030 , 0x7f030031 , 0x7f030054 , 0x7f030055 , 0x7f030056 , 0x7f0300c9 , 0x7f030137 , 0x7f03013b , 0x7f03013c , 0x7f03017b , 0x7f03018b , 0x7f0301e3 , 0x7f0301e4 , 0x7f0301e5 , 0x7f0301e6 , 0x7f0301e7 , 0x7f0301e8 , 0x7f0301e9 , 0x7f0301ea , 0x7f0301eb , 0x7f0301ec , 0x7f0301ed , 0x7f0301ee , 0x7f0301ef , 0x7f0301f1 , 0x7f0301f2 , 0x7f0301f3 , 0x7f0301f4 , 0x7f0301f5 , 0x7f030208 , 0x7f030270 , 0x7f030271 , 0x7f030272 , 0x7f030273 , 0x7f030274 , 0x7f030275 , 0x7f030276 , 0x7f030277 , 0x7f030278 , 0x7f030279 , 0x7f03027a , 0x7f03027b , 0x7f03027c , 0x7f03027d , 0x7f03027e , 0x7f03027f , 0x7f030280 , 0x7f030281 , 0x7f030283 , 0x7f030284 , 0x7f030285 , 0x7f030286 , 0x7f030287 , 0x7f030288 , 0x7f030289 , 0x7f03028a , 0x7f03028b , 0x7f03028c , 0x7f03028d , 0x7f03028e , 0x7f03028f , 0x7f030290 , 0x7f030291 , 0x7f030292 , 0x7f030293 , 0x7f030294 , 0x7f030295 , 0x7f030296 , 0x7f030297 , 0x7f030298 , 0x7f03029a , 0x7f03029b , 0x7f03029c , 0x7f03029d , 0x7f03029f , 0x7f0302a0 , 0x7f0302a1 , 0x7f0302a2 , 0x7f0302a3 , 0x7f0302a4 , 0x7f0302a5 , 0x7f0302a6 , 0x7f0302a7 , 0x7f0302aa , 0x7f0302af , 0x7f030323 , 0x7f030324 , 0x7f03034f , 0x7f030356 , 0x7f03035b , 0x7f030369 , 0x7f030476 , 0x7f030478 ,
      };
      attrIdsGroup045 = new int[] {
        0x7f030260 , 0x7f0303c2 ,
      };
      attrIdsGroup046 = new int[] {
        0x10100b3 , 0x7f03026b , 0x7f03026c , 0x7f03026d , 0x7f03029e , 0x7f0302a8 , 0x7f0302a9 ,
      };
      // Forty-eight consecutive ids, 0x7f030098 through 0x7f0300c7, with no gaps. Index i holds
      // 0x7f030098 + i, so index 47 is 0x7f0300c7.
      attrIdsGroup047 = new int[] {
        0x7f030098 , 0x7f030099 , 0x7f03009a , 0x7f03009b , 0x7f03009c , 0x7f03009d , 0x7f03009e , 0x7f03009f , 0x7f0300a0 , 0x7f0300a1 , 0x7f0300a2 , 0x7f0300a3 , 0x7f0300a4 , 0x7f0300a5 , 0x7f0300a6 , 0x7f0300a7 , 0x7f0300a8 , 0x7f0300a9 , 0x7f0300aa , 0x7f0300ab , 0x7f0300ac , 0x7f0300ad , 0x7f0300ae , 0x7f0300af , 0x7f0300b0 , 0x7f0300b1 , 0x7f0300b2 , 0x7f0300b3 , 0x7f0300b4 , 0x7f0300b5 , 0x7f0300b6 , 0x7f0300b7 , 0x7f0300b8 , 0x7f0300b9 , 0x7f0300ba , 0x7f0300bb , 0x7f0300bc , 0x7f0300bd , 0x7f0300be , 0x7f0300bf , 0x7f0300c0 , 0x7f0300c1 , 0x7f0300c2 , 0x7f0300c3 , 0x7f0300c4 , 0x7f0300c5 , 0x7f0300c6 , 0x7f0300c7 ,
      };
      attrIdsGroup048 = new int[] {
        0x7f030039 , 0x7f030168 , 0x7f030169 , 0x7f03016a , 0x7f03016b , 0x7f03016c , 0x7f03016d , 0x7f03016f , 0x7f030170 , 0x7f030171 , 0x7f030300 ,
      };
      attrIdsGroup049 = new int[] {
        0x7f030429 , 0x7f030438 ,
      };
      attrIdsGroup050 = new int[] {
        0x7f03002f , 0x7f030032 , 0x7f03019a , 0x7f0301a5 , 0x7f0303b6 ,
      };
      attrIdsGroup051 = new int[] {
        0x7f030037 , 0x7f030038 , 0x7f030053 , 0x7f03010d , 0x7f030190 , 0x7f030205 , 0x7f0303aa , 0x7f03043f ,
      };
      // Single id 0x7f03019f. The same id appears in at least nine other arrays, including
      // attrIdsGroup001, attrIdsGroup011 and attrIdsGroup111.
      attrIdsGroup052 = new int[] {
        0x7f03019f ,
      };
      attrIdsGroup053 = new int[] {
        0x7f030104 , 0x7f03019f , 0x7f0301c1 , 0x7f030212 , 0x7f03039a , 0x7f03039e ,
      };
      // Two ids. Its first, 0x7f030057, is also the only element of attrIdsGroup056.
      attrIdsGroup054 = new int[] {
        0x7f030057 , 0x7f030058 ,
      };
      attrIdsGroup055 = new int[] {
        0x101000e , 0x7f03004b , 0x7f03004c , 0x7f030065 , 0x7f03019f , 0x7f0301ae , 0x7f0301cd , 0x7f0301ce , 0x7f030212 , 0x7f03021d , 0x7f0302f9 , 0x7f030364 , 0x7f03037c , 0x7f030390 , 0x7f030393 , 0x7f03039a , 0x7f03047f ,
      };
      attrIdsGroup056 = new int[] {
        0x7f030057 ,
      };
      attrIdsGroup057 = new int[] {
        0x7f030255 , 0x7f0302b5 ,
      };
      // Seven consecutive ids, 0x7f0301f8 through 0x7f0301fe.
      attrIdsGroup058 = new int[] {
        0x7f0301f8 , 0x7f0301f9 , 0x7f0301fa , 0x7f0301fb , 0x7f0301fc , 0x7f0301fd , 0x7f0301fe ,
      };
      attrIdsGroup059 = new int[] {
        0x1010532 , 0x1010533 , 0x101053f , 0x101056f , 0x1010570 , 0x7f0301f6 , 0x7f0301ff , 0x7f030200 , 0x7f030201 , 0x7f03047d ,
      };
      attrIdsGroup060 = new int[] {
        0x1010109 , 0x1010200 , 0x7f030203 ,
      };
      // Three values. attrIdsGroup062 holds the same values without the middle one, 0x10100d0, so
      // 0x10100d1 is index 2 here and index 1 there.
      attrIdsGroup061 = new int[] {
        0x1010003 , 0x10100d0 , 0x10100d1 ,
      };
      attrIdsGroup062 = new int[] {
        0x1010003 , 0x10100d1 ,
      };
      // Twelve values, all from the 0x101 range, with no 0x7f03 ids.
      attrIdsGroup063 = new int[] {
        0x101019d , 0x101019e , 0x10101a1 , 0x10101a2 , 0x10101a3 , 0x10101a4 , 0x1010201 , 0x101020b , 0x1010510 , 0x1010511 , 0x1010512 , 0x1010513 ,
      };
      attrIdsGroup064 = new int[] {
        0x10101a5 , 0x1010514 ,
      };
      attrIdsGroup065 = new int[] {
        0x7f03002e , 0x7f030062 , 0x7f030077 , 0x7f03014e , 0x7f030162 , 0x7f03022c , 0x7f03022d , 0x7f03022e , 0x7f03022f , 0x7f03033e , 0x7f03037e , 0x7f03037f , 0x7f030380 , 0x7f03048c ,
      };
      // Seven ids that reappear, in the same order, as indices 13 to 19 of attrIdsGroup024.
      attrIdsGroup066 = new int[] {
        0x7f0302cc , 0x7f0302cd , 0x7f0302ce , 0x7f030340 , 0x7f030342 , 0x7f030343 , 0x7f030346 ,
      };
      // Holds 19 entries: 0x101031f through 0x1010328, then 0x10103fa and 0x1010440, then seven
      // ids from the 0x7f03 range. Every entry of attrIdsGroup149 also appears here.
      attrIdsGroup067 = new int[] {
        0x101031f , 0x1010320 , 0x1010321 , 0x1010322 , 0x1010323 , 0x1010324 , 0x1010325 , 0x1010326 , 0x1010327 , 0x1010328 , 0x10103fa , 0x1010440 , 0x7f030167 , 0x7f030204 , 0x7f030323 , 0x7f030325 , 0x7f030474 , 0x7f030476 , 0x7f030478 ,
      };
      // Twenty-one entries, the same count as attrIdsGroup073. The two match through index 15 and
      // differ in the last five: this one runs 0x7f03048e to 0x7f030492, and that one runs
      // 0x7f03048d to 0x7f030491.
      attrIdsGroup068 = new int[] {
        0x101031f , 0x1010322 , 0x1010323 , 0x1010324 , 0x1010325 , 0x1010326 , 0x1010327 , 0x1010328 , 0x10103fa , 0x1010440 , 0x7f030167 , 0x7f030204 , 0x7f030323 , 0x7f030325 , 0x7f030476 , 0x7f030478 , 0x7f03048e , 0x7f03048f , 0x7f030490 , 0x7f030491 , 0x7f030492 ,
      };
      // This and the next two fields become zero-length arrays.
      attrIdsGroup069 = new int[] {            }; 
      attrIdsGroup070 = new int[] {            }; 
      attrIdsGroup071 = new int[] {            }; 
      attrIdsGroup072 = new int[] {
        0x7f030167 , 0x7f03018b , 0x7f030204 , 0x7f03025e , 0x7f030325 , 0x7f03034f , 0x7f030351 , 0x7f030352 , 0x7f030353 , 0x7f030354 , 0x7f0303a4 , 0x7f030476 ,
      };
      attrIdsGroup073 = new int[] {
        0x101031f , 0x1010322 , 0x1010323 , 0x1010324 , 0x1010325 , 0x1010326 , 0x1010327 , 0x1010328 , 0x10103fa , 0x1010440 , 0x7f030167 , 0x7f030204 , 0x7f030323 , 0x7f030325 , 0x7f030476 , 0x7f030478 , 0x7f03048d , 0x7f03048e , 0x7f03048f , 0x7f030490 , 0x7f030491 ,
      };
      attrIdsGroup074 = new int[] {
        0x7f030204 , 0x7f030325 , 0x7f030326 , 0x7f030327 , 0x7f030335 , 0x7f030337 , 0x7f030338 , 0x7f03047a , 0x7f03047b , 0x7f03047c , 0x7f030486 , 0x7f030487 , 0x7f030488 ,
      };
      // Shares the long 0x7f030270 run with attrIdsGroup039 but skips 0x7f030292. It ends with
      // 0x7f0302f8, 0x7f0302fc, 0x7f030301 and 0x7f030305, which attrIdsGroup039 does not contain.
      attrIdsGroup075 = new int[] {
        0x10100c4 , 0x10100f4 , 0x10100f5 , 0x10100f7 , 0x10100f8 , 0x10100f9 , 0x10100fa , 0x10103b5 , 0x10103b6 , 0x7f030054 , 0x7f030055 , 0x7f030056 , 0x7f0300c9 , 0x7f03013b , 0x7f03013c , 0x7f030208 , 0x7f030270 , 0x7f030271 , 0x7f030272 , 0x7f030273 , 0x7f030274 , 0x7f030275 , 0x7f030276 , 0x7f030277 , 0x7f030278 , 0x7f030279 , 0x7f03027a , 0x7f03027b , 0x7f03027c , 0x7f03027d , 0x7f03027e , 0x7f03027f , 0x7f030280 , 0x7f030281 , 0x7f030282 , 0x7f030283 , 0x7f030284 , 0x7f030285 , 0x7f030286 , 0x7f030287 , 0x7f030288 , 0x7f030289 , 0x7f03028a , 0x7f03028b , 0x7f03028c , 0x7f03028d , 0x7f03028e , 0x7f03028f , 0x7f030290 , 0x7f030291 , 0x7f030293 , 0x7f030294 , 0x7f030295 , 0x7f030296 , 0x7f030297 , 0x7f030298 , 0x7f030299 , 0x7f03029a , 0x7f03029b , 0x7f03029c , 0x7f03029d , 0x7f03029f , 0x7f0302a0 , 0x7f0302a1 , 0x7f0302a2 , 0x7f0302a3 , 0x7f0302a4 , 0x7f0302a5 , 0x7f0302a6 , 0x7f0302a7 , 0x7f0302aa , 0x7f0302af , 0x7f0302f8 , 0x7f0302fc , 0x7f030301 , 0x7f030305 ,
      };
      attrIdsGroup076 = new int[] {
        0x10100af , 0x10100c4 , 0x1010126 , 0x1010127 , 0x1010128 , 0x7f030180 , 0x7f030185 , 0x7f0302fd , 0x7f030399 ,
      };
      attrIdsGroup077 = new int[] {
        0x10100b3 , 0x10100f4 , 0x10100f5 , 0x1010181 ,
      };
      attrIdsGroup078 = new int[] {
        0x7f030231 , 0x7f030235 ,
      };
      // Two consecutive values, 0x10102ac and 0x10102ad.
      attrIdsGroup079 = new int[] {
        0x10102ac , 0x10102ad ,
      };
      attrIdsGroup080 = new int[] {
        0x7f0300ec , 0x7f030229 , 0x7f03022a ,
      };
      attrIdsGroup081 = new int[] {
        0x7f030044 , 0x7f030045 , 0x7f030046 , 0x7f030047 ,
      };
      attrIdsGroup082 = new int[] {
        0x7f0302cf , 0x7f0302d0 , 0x7f0302d1 , 0x7f0302d2 , 0x7f0302d3 , 0x7f0302d4 ,
      };
      attrIdsGroup083 = new int[] {
        0x1010220 , 0x7f03039f , 0x7f0303a0 ,
      };
      // Holds 21 entries. It includes 0x10100d4, 0x7f03004b and 0x7f03004c, the full content of
      // attrIdsGroup153, and 0x7f030156, the id that attrIdsGroup127 skips.
      attrIdsGroup084 = new int[] {
        0x10100d4 , 0x10101b7 , 0x10101b8 , 0x10101b9 , 0x10101ba , 0x10101e5 , 0x7f03004b , 0x7f03004c , 0x7f030156 , 0x7f03019f , 0x7f03021e , 0x7f030220 , 0x7f030221 , 0x7f030222 , 0x7f030224 , 0x7f030225 , 0x7f03037c , 0x7f030390 , 0x7f030393 , 0x7f0303c5 , 0x7f0303c6 ,
      };
      attrIdsGroup085 = new int[] {
        0x7f0300ce , 0x7f03038d , 0x7f0303a3 ,
      };
      attrIdsGroup086 = new int[] {
        0x101020d , 0x7f030172 , 0x7f030173 , 0x7f030174 , 0x7f030175 , 0x7f030332 , 0x7f03036e , 0x7f03049d , 0x7f03049e , 0x7f03049f ,
      };
      attrIdsGroup087 = new int[] {
        0x10101b7 , 0x10101b8 , 0x10101b9 , 0x10101ba , 0x7f030240 , 0x7f03024e , 0x7f03024f , 0x7f030256 , 0x7f030257 , 0x7f03025b ,
      };
      attrIdsGroup088 = new int[] {
        0x10101e5 , 0x7f030089 , 0x7f0300d0 , 0x7f0300d2 , 0x7f0300d3 , 0x7f0300d4 , 0x7f0300d5 , 0x7f03037c , 0x7f030390 , 0x7f030393 , 0x7f0303bf , 0x7f0303c5 , 0x7f0303c6 ,
      };
      // Three ids. attrIdsGroup091 holds the same values without 0x7f0300c8, and attrIdsGroup139
      // holds only 0x7f030480.
      attrIdsGroup089 = new int[] {
        0x7f030084 , 0x7f0300c8 , 0x7f030480 ,
      };
      attrIdsGroup090 = new int[] {
        0x7f030181 , 0x7f030183 , 0x7f030184 , 0x7f030186 , 0x7f030266 ,
      };
      attrIdsGroup091 = new int[] {
        0x7f030084 , 0x7f030480 ,
      };
      // The pair 0x7f030390 and 0x7f030393, which also appears inside attrIdsGroup024,
      // attrIdsGroup030, attrIdsGroup084, attrIdsGroup111, attrIdsGroup128, attrIdsGroup145 and
      // others.
      attrIdsGroup092 = new int[] {
        0x7f030390 , 0x7f030393 ,
      };
      // Same length as attrIdsGroup094, and the two differ only at index 0: 0x10104b6 here,
      // 0x1010034 there.
      attrIdsGroup093 = new int[] {
        0x10104b6 , 0x101057f , 0x7f0302b4 ,
      };
      attrIdsGroup094 = new int[] {
        0x1010034 , 0x101057f , 0x7f0302b4 ,
      };
      attrIdsGroup095 = new int[] {
        0x7f0300f8 , 0x7f03025f ,
      };
      attrIdsGroup096 = new int[] {
        0x7f0302c8 , 0x7f0302ca , 0x7f03032c , 0x7f0303ce , 0x7f030452 ,
      };
      // Six values. Five of them also appear in attrIdsGroup098; 0x10101e0 is the exception, since
      // attrIdsGroup098 jumps from 0x10101df to 0x10101e1.
      attrIdsGroup097 = new int[] {
        0x101000e , 0x10100d0 , 0x1010194 , 0x10101de , 0x10101df , 0x10101e0 ,
      };
      attrIdsGroup098 = new int[] {
        0x1010002 , 0x101000e , 0x10100d0 , 0x1010106 , 0x1010194 , 0x10101de , 0x10101df , 0x10101e1 , 0x10101e2 , 0x10101e3 , 0x10101e4 , 0x10101e5 , 0x101026f , 0x7f03000f , 0x7f030023 , 0x7f030025 , 0x7f03002d , 0x7f03013f , 0x7f030224 , 0x7f030225 , 0x7f030334 , 0x7f030397 , 0x7f030466 ,
      };
      attrIdsGroup099 = new int[] {
        0x10100ae , 0x101012c , 0x101012d , 0x101012e , 0x101012f , 0x1010130 , 0x1010131 , 0x7f030363 , 0x7f0303c7 ,
      };
      // Six consecutive ids, 0x7f030306 through 0x7f03030b.
      attrIdsGroup100 = new int[] {
        0x7f030306 , 0x7f030307 , 0x7f030308 , 0x7f030309 , 0x7f03030a , 0x7f03030b ,
      };
      attrIdsGroup101 = new int[] {
        0x7f030030 , 0x7f030031 , 0x7f03018b , 0x7f030322 , 0x7f030324 , 0x7f03034f , 0x7f030367 , 0x7f030368 , 0x7f030369 , 0x7f030476 ,
      };
      // Eight consecutive ids, 0x7f030318 through 0x7f03031f.
      attrIdsGroup102 = new int[] {
        0x7f030318 , 0x7f030319 , 0x7f03031a , 0x7f03031b , 0x7f03031c , 0x7f03031d , 0x7f03031e , 0x7f03031f ,
      };
      attrIdsGroup103 = new int[] {
        0x7f030336 , 0x7f030339 ,
      };
      // Holds 25 entries: nine from the 0x101 range, then 16 from the 0x7f03 range, including the
      // runs 0x7f030420 to 0x7f030424, 0x7f030433 to 0x7f030436 and 0x7f030439 to 0x7f03043c.
      attrIdsGroup104 = new int[] {
        0x1010095 , 0x1010096 , 0x1010097 , 0x1010098 , 0x10100af , 0x101014f , 0x1010164 , 0x10103ac , 0x1010535 , 0x7f030063 , 0x7f030064 , 0x7f030381 , 0x7f030420 , 0x7f030421 , 0x7f030422 , 0x7f030423 , 0x7f030424 , 0x7f030433 , 0x7f030434 , 0x7f030435 , 0x7f030436 , 0x7f030439 , 0x7f03043a , 0x7f03043b , 0x7f03043c ,
      };
      attrIdsGroup105 = new int[] {
        0x7f030035 , 0x7f030163 , 0x7f030268 , 0x7f03030c , 0x7f030323 , 0x7f03039b ,
      };
      attrIdsGroup106 = new int[] {
        0x7f030176 , 0x7f030269 ,
      };
      attrIdsGroup107 = new int[] {
        0x7f0303f7 , 0x7f0303f8 , 0x7f0303f9 ,
      };
      attrIdsGroup108 = new int[] {
        0x1010155 , 0x1010159 , 0x10101a5 , 0x7f0302cb , 0x7f030390 ,
      };
      attrIdsGroup109 = new int[] {
        0x7f03004b , 0x7f03019f , 0x7f03023d , 0x7f03023e , 0x7f030245 , 0x7f030246 , 0x7f03024a , 0x7f03024b , 0x7f03024d , 0x7f030259 , 0x7f03025a , 0x7f03025b , 0x7f030264 , 0x7f0302fe ,
      };
      attrIdsGroup110 = new int[] {
        0x7f03020b , 0x7f030248 , 0x7f0302ff , 0x7f030340 , 0x7f030346 ,
      };
      // One of the longer arrays here, with 35 entries. It shares 0x7f03024d, 0x7f03024e and
      // 0x7f03024f with attrIdsGroup109 and attrIdsGroup087, but at different indices in each.
      attrIdsGroup111 = new int[] {
        0x10100b3 , 0x10100d4 , 0x10100dd , 0x101011f , 0x7f030068 , 0x7f030183 , 0x7f030184 , 0x7f030196 , 0x7f03019f , 0x7f03020b , 0x7f03023e , 0x7f030242 , 0x7f030244 , 0x7f030245 , 0x7f030246 , 0x7f030247 , 0x7f03024d , 0x7f03024e , 0x7f03024f , 0x7f030250 , 0x7f030251 , 0x7f030252 , 0x7f030253 , 0x7f030254 , 0x7f030258 , 0x7f03025b , 0x7f03025c , 0x7f0302fe , 0x7f030390 , 0x7f030393 , 0x7f0303c8 , 0x7f0303c9 , 0x7f0303ca , 0x7f0303cb , 0x7f030467 ,
      };
      attrIdsGroup112 = new int[] {
        0x7f030164 , 0x7f030165 , 0x7f030166 , 0x7f03023f , 0x7f030241 , 0x7f03024c , 0x7f030255 , 0x7f03025d , 0x7f0302b3 , 0x7f0302b6 , 0x7f030489 ,
      };
      attrIdsGroup113 = new int[] {
        0x7f03033c ,
      };
      attrIdsGroup114 = new int[] {
        0x7f0300f5 , 0x7f0303f6 ,
      };
      attrIdsGroup115 = new int[] {
        0x7f03003a , 0x7f030188 , 0x7f030189 , 0x7f03018a , 0x7f0302b2 , 0x7f0302f4 , 0x7f0302fb , 0x7f030328 , 0x7f030330 , 0x7f03033b , 0x7f03037d , 0x7f0303ae , 0x7f0303af , 0x7f0303b0 , 0x7f0303b1 , 0x7f0303b2 , 0x7f030468 , 0x7f030469 , 0x7f03046a ,
      };
      attrIdsGroup116 = new int[] {
        0x1010176 , 0x10102c9 , 0x7f03033d ,
      };
      attrIdsGroup117 = new int[] {
        0x7f0303bc ,
      };
      attrIdsGroup118 = new int[] {
        0x7f030230 , 0x7f030382 ,
      };
      // All five of its values also appear in attrIdsGroup039, but spread across that array rather
      // than next to each other.
      attrIdsGroup119 = new int[] {
        0x10100dc , 0x101031f , 0x7f030292 , 0x7f030323 , 0x7f03048a ,
      };
      attrIdsGroup120 = new int[] {
        0x7f0302eb ,
      };
      attrIdsGroup121 = new int[] {
        0x7f030303 , 0x7f030481 ,
      };
      attrIdsGroup122 = new int[] {
        0x7f03033f , 0x7f030345 ,
      };
      attrIdsGroup123 = new int[] {
        0x10100c4 , 0x10100eb , 0x10100f1 , 0x7f0301cf , 0x7f0301d0 , 0x7f0301d1 , 0x7f0301d2 , 0x7f0301d3 , 0x7f03026a , 0x7f03037b , 0x7f0303a9 , 0x7f0303b4 ,
      };
      attrIdsGroup124 = new int[] {
        0x7f030239 ,
      };
      attrIdsGroup125 = new int[] {
        0x7f03005e ,
      };
      attrIdsGroup126 = new int[] {
        0x10100da , 0x101011f , 0x1010220 , 0x1010264 , 0x7f0300fa , 0x7f030136 , 0x7f030177 , 0x7f030207 , 0x7f030226 , 0x7f030267 , 0x7f03036a , 0x7f03036b , 0x7f030387 , 0x7f030388 , 0x7f0303cc , 0x7f0303d5 , 0x7f03048b ,
      };
      // Ten ids from 0x7f030151 to 0x7f03015b, skipping 0x7f030156. So index 4 is 0x7f030155 and
      // index 5 is 0x7f030157.
      attrIdsGroup127 = new int[] {
        0x7f030151 , 0x7f030152 , 0x7f030153 , 0x7f030154 , 0x7f030155 , 0x7f030157 , 0x7f030158 , 0x7f030159 , 0x7f03015a , 0x7f03015b ,
      };
      // Eleven ids. The first seven are 0x7f030146 through 0x7f03014c with no gap, then come
      // 0x7f030390, 0x7f030393, 0x7f0303c5 and 0x7f0303c6.
      attrIdsGroup128 = new int[] {
        0x7f030146 , 0x7f030147 , 0x7f030148 , 0x7f030149 , 0x7f03014a , 0x7f03014b , 0x7f03014c , 0x7f030390 , 0x7f030393 , 0x7f0303c5 , 0x7f0303c6 ,
      };
      attrIdsGroup129 = new int[] {
        0x7f030081 , 0x7f03012c , 0x7f030383 ,
      };
      // Twenty-two entries. 0x7f03046c also appears in attrIdsGroup021.
      attrIdsGroup130 = new int[] {
        0x101000e , 0x1010024 , 0x1010146 , 0x10102de , 0x10102df , 0x7f030209 , 0x7f03020a , 0x7f030262 , 0x7f030263 , 0x7f030440 , 0x7f030441 , 0x7f030442 , 0x7f030443 , 0x7f030444 , 0x7f030448 , 0x7f030449 , 0x7f03044a , 0x7f03044e , 0x7f03046c , 0x7f03046d , 0x7f03046e , 0x7f030470 ,
      };
      attrIdsGroup131 = new int[] {
        0x7f0303a6 , 0x7f0303a7 , 0x7f0303a8 ,
      };
      attrIdsGroup132 = new int[] {
        0x101011f , 0x7f030024 , 0x7f030033 , 0x7f030048 , 0x7f03004b , 0x7f03004c , 0x7f03019f , 0x7f0302f5 ,
      };
      attrIdsGroup133 = new int[] {
        0x10100b2 , 0x1010176 , 0x101017b , 0x1010262 , 0x7f03035e ,
      };
      attrIdsGroup134 = new int[] {
        0x10100d0 , 0x7f03013d ,
      };
      // Same six values, in the same order, as attrIdsGroup008, held in a separate array object.
      attrIdsGroup135 = new int[] {
        0x101011c , 0x1010194 , 0x1010195 , 0x1010196 , 0x101030c , 0x101030d ,
      };
      // Length 1, holding 0x1010199, the value that ends attrIdsGroup009 and opens
      // attrIdsGroup010.
      attrIdsGroup136 = new int[] {
        0x1010199 ,
      };
      attrIdsGroup137 = new int[] {
        0x7f030178 ,
      };
      attrIdsGroup138 = new int[] {
        0x1010124 , 0x1010125 , 0x1010142 , 0x7f03039c , 0x7f0303ad , 0x7f0303d6 , 0x7f0303d7 , 0x7f0303d9 , 0x7f030445 , 0x7f030446 , 0x7f030447 , 0x7f03046b , 0x7f030472 , 0x7f030473 ,
      };
      attrIdsGroup139 = new int[] {
        0x7f030480 ,
      };
      attrIdsGroup140 = new int[] {
        0x1010002 , 0x10100f2 , 0x101014f ,
      };
      // Twenty-six ids. 0x7f0303da through 0x7f0303ef is an unbroken run of 22, then come
      // 0x7f0303f1, 0x7f0303f3, 0x7f0303f4 and 0x7f0303f5, so 0x7f0303f0 and 0x7f0303f2 are
      // absent.
      attrIdsGroup141 = new int[] {
        0x7f0303da , 0x7f0303db , 0x7f0303dc , 0x7f0303dd , 0x7f0303de , 0x7f0303df , 0x7f0303e0 , 0x7f0303e1 , 0x7f0303e2 , 0x7f0303e3 , 0x7f0303e4 , 0x7f0303e5 , 0x7f0303e6 , 0x7f0303e7 , 0x7f0303e8 , 0x7f0303e9 , 0x7f0303ea , 0x7f0303eb , 0x7f0303ec , 0x7f0303ed , 0x7f0303ee , 0x7f0303ef , 0x7f0303f1 , 0x7f0303f3 , 0x7f0303f4 , 0x7f0303f5 ,
      };
      // Sixteen entries: twelve from the 0x101 range, then four from the 0x7f03 range that also
      // appear in attrIdsGroup018.
      attrIdsGroup142 = new int[] {
        0x1010095 , 0x1010096 , 0x1010097 , 0x1010098 , 0x101009a , 0x101009b , 0x1010161 , 0x1010162 , 0x1010163 , 0x1010164 , 0x10103ac , 0x1010585 , 0x7f0301f7 , 0x7f030200 , 0x7f0303fa , 0x7f030432 ,
      };
      attrIdsGroup143 = new int[] {
        0x1010095 , 0x1010096 , 0x1010097 , 0x101014f , 0x1010161 , 0x1010162 , 0x1010163 , 0x1010164 , 0x10103ac , 0x7f030063 , 0x7f030064 , 0x7f030428 , 0x7f030433 , 0x7f030434 ,
      };
      attrIdsGroup144 = new int[] {
        0x7f03042d ,
      };
      // The longest array in the block apart from the 0x7f030270-run arrays and attrIdsGroup019.
      // It has seven values from the 0x101 range, then several runs of the 0x7f03 range, among
      // them 0x7f03006c to 0x7f030076.
      attrIdsGroup145 = new int[] {
        0x101000e , 0x101009a , 0x101011f , 0x101013f , 0x1010150 , 0x1010157 , 0x101015a , 0x7f03006c , 0x7f03006d , 0x7f03006e , 0x7f03006f , 0x7f030070 , 0x7f030071 , 0x7f030072 , 0x7f030073 , 0x7f030074 , 0x7f030075 , 0x7f030076 , 0x7f03015c , 0x7f03015d , 0x7f03015e , 0x7f03015f , 0x7f030160 , 0x7f030161 , 0x7f0301a6 , 0x7f0301a7 , 0x7f0301a8 , 0x7f0301a9 , 0x7f0301aa , 0x7f0301ab , 0x7f0301af , 0x7f0301b0 , 0x7f0301b1 , 0x7f0301b2 , 0x7f0301b3 , 0x7f0301b4 , 0x7f0301b5 , 0x7f0301b8 , 0x7f03020d , 0x7f03020e , 0x7f03020f , 0x7f030210 , 0x7f030215 , 0x7f030216 , 0x7f030217 , 0x7f030218 , 0x7f03034a , 0x7f03034b , 0x7f03034c , 0x7f03034d , 0x7f03034e , 0x7f030357 , 0x7f030358 , 0x7f030359 , 0x7f030360 , 0x7f030361 , 0x7f030362 , 0x7f030390 , 0x7f030393 , 0x7f0303b7 , 0x7f0303b8 , 0x7f0303b9 , 0x7f0303ba , 0x7f0303bb , 0x7f0303d2 , 0x7f0303d3 , 0x7f0303d4 ,
      };
      attrIdsGroup146 = new int[] {
        0x1010034 , 0x7f0301ac , 0x7f0301ad ,
      };
      // Thirty entries. Indices 5 to 10 hold 0x7f030140 through 0x7f030145, the same six ids that
      // sit at indices 3 to 8 of attrIdsGroup001.
      attrIdsGroup147 = new int[] {
        0x10100af , 0x1010140 , 0x7f03007e , 0x7f030102 , 0x7f030103 , 0x7f030140 , 0x7f030141 , 0x7f030142 , 0x7f030143 , 0x7f030144 , 0x7f030145 , 0x7f0302c7 , 0x7f0302c9 , 0x7f0302f6 , 0x7f0302fe , 0x7f03032a , 0x7f03032b , 0x7f03035e , 0x7f0303cd , 0x7f0303cf , 0x7f0303d0 , 0x7f030451 , 0x7f030455 , 0x7f030456 , 0x7f030457 , 0x7f030458 , 0x7f030459 , 0x7f03045a , 0x7f03045c , 0x7f03045d ,
      };
      attrIdsGroup148 = new int[] {
        0x1010034 , 0x1010098 , 0x10100d5 , 0x10100f6 , 0x101013f , 0x1010140 , 0x101014f , 0x7f03004b ,
      };
      // Twelve values, all contained in attrIdsGroup067: that array without its first value,
      // 0x101031f, and without the 0x7f03 ids other than 0x7f030474.
      attrIdsGroup149 = new int[] {
        0x1010320 , 0x1010321 , 0x1010322 , 0x1010323 , 0x1010324 , 0x1010325 , 0x1010326 , 0x1010327 , 0x1010328 , 0x10103fa , 0x1010440 , 0x7f030474 ,
      };
      attrIdsGroup150 = new int[] {
        0x10100d0 , 0x7f030041 , 0x7f030139 , 0x7f03013a , 0x7f03019a , 0x7f030269 , 0x7f030320 , 0x7f03034f , 0x7f0303b5 , 0x7f030475 , 0x7f030477 ,
      };
      attrIdsGroup151 = new int[] {
        0x7f03013d , 0x7f030377 , 0x7f030378 , 0x7f030379 , 0x7f03037a ,
      };
      // Five entries. Its first value, 0x1010000, is the lowest 0x101-range value used in the
      // block.
      attrIdsGroup152 = new int[] {
        0x1010000 , 0x10100da , 0x7f030341 , 0x7f030344 , 0x7f03043d ,
      };
      // Three values, 0x10100d4, 0x7f03004b and 0x7f03004c. attrIdsGroup084 holds all three, and
      // attrIdsGroup132 holds only the last two.
      attrIdsGroup153 = new int[] {
        0x10100d4 , 0x7f03004b , 0x7f03004c ,
      };
      // Single value 0x10100c4. The same value is index 0 of attrIdsGroup039, attrIdsGroup040,
      // attrIdsGroup043, attrIdsGroup044, attrIdsGroup075 and attrIdsGroup123.
      attrIdsGroup154 = new int[] {
        0x10100c4 ,
      };
      attrIdsGroup155 = new int[] {
        0x10100d0 , 0x10100f2 , 0x10100f3 ,
      };
      // Fifteen entries. Five of them, 0x10100d0, 0x7f03019a, 0x7f030320, 0x7f03034f and
      // 0x7f030475, also appear in attrIdsGroup150.
      attrIdsGroup156 = new int[] {
        0x10100d0 , 0x7f030000 , 0x7f030001 , 0x7f0300f4 , 0x7f03019a , 0x7f030227 , 0x7f030228 , 0x7f030320 , 0x7f030325 , 0x7f03033a , 0x7f03034f , 0x7f03038f , 0x7f030475 , 0x7f03047e , 0x7f030485 ,
      };
      // Three consecutive ids, 0x7f0301d4 through 0x7f0301d6.
      attrIdsGroup157 = new int[] {
        0x7f0301d4 , 0x7f0301d5 , 0x7f0301d6 ,
      };
      // Last assignment; when it completes, all 158 fields are set and class initialization ends.
      // Its single id, 0x7f030138, also appears in attrIdsGroup040.
      attrIdsGroup158 = new int[] {
        0x7f030138 ,
      };
    }
}
