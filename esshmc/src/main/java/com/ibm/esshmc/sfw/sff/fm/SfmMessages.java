/*
 * Declares message keys as string constants, each the fixed prefix ESFFSFM followed by a
 * three-digit number. The class is package-private, so only classes in com.ibm.esshmc.sfw.sff.fm
 * can name these constants. As static final String literals they are compile-time constants copied
 * into each class that uses them, so a changed value takes effect there only after that class is
 * recompiled.
 */
package com.ibm.esshmc.sfw.sff.fm;

/**
 * <code>SfmMessages</code> holds externalized message keys.
 */
class SfmMessages {
    /**
     * Key 001 is the only GENESIS key whose name does not carry its number.
     */
    public static final String GENESIS_IN_PROGRESS_TITLE = "ESFFSFM001"; 
    /**
     * From here on, each GENESIS_MESSAGEnnn name ends in the same three digits as its key; for
     * example, GENESIS_MESSAGE002 is ESFFSFM002.
     */
    public static final String GENESIS_MESSAGE002 = "ESFFSFM002"; 
    public static final String GENESIS_MESSAGE003 = "ESFFSFM003";
    public static final String GENESIS_MESSAGE004 = "ESFFSFM004";
    public static final String GENESIS_MESSAGE005 = "ESFFSFM005";
    public static final String GENESIS_MESSAGE006 = "ESFFSFM006";
    public static final String GENESIS_MESSAGE007 = "ESFFSFM007";
    public static final String GENESIS_MESSAGE008 = "ESFFSFM008";
    public static final String GENESIS_MESSAGE009 = "ESFFSFM009"; 
    public static final String GENESIS_MESSAGE010 = "ESFFSFM010";
    public static final String GENESIS_MESSAGE011 = "ESFFSFM011";
    public static final String GENESIS_MESSAGE012 = "ESFFSFM012";
    public static final String GENESIS_MESSAGE013 = "ESFFSFM013";
    public static final String GENESIS_MESSAGE014 = "ESFFSFM014";
    public static final String GENESIS_MESSAGE015 = "ESFFSFM015"; 
    public static final String GENESIS_MESSAGE016 = "ESFFSFM016";
    public static final String GENESIS_MESSAGE017 = "ESFFSFM017";
    public static final String GENESIS_MESSAGE018 = "ESFFSFM018";
    public static final String GENESIS_MESSAGE019 = "ESFFSFM019";
    public static final String GENESIS_MESSAGE020 = "ESFFSFM020";
    public static final String GENESIS_MESSAGE021 = "ESFFSFM021";   
    public static final String GENESIS_MESSAGE022 = "ESFFSFM022";
    public static final String GENESIS_MESSAGE023 = "ESFFSFM023";
    public static final String GENESIS_MESSAGE024 = "ESFFSFM024";
    public static final String GENESIS_MESSAGE025 = "ESFFSFM025";
    public static final String GENESIS_MESSAGE026 = "ESFFSFM026";
    public static final String GENESIS_MESSAGE027 = "ESFFSFM027";
    public static final String GENESIS_MESSAGE028 = "ESFFSFM028";
    public static final String GENESIS_MESSAGE029 = "ESFFSFM029";
    public static final String GENESIS_MESSAGE030 = "ESFFSFM030";
    public static final String GENESIS_MESSAGE031 = "ESFFSFM031";
    public static final String GENESIS_MESSAGE032 = "ESFFSFM032";
    public static final String GENESIS_MESSAGE033 = "ESFFSFM033";
    public static final String GENESIS_MESSAGE034 = "ESFFSFM034";
    public static final String GENESIS_MESSAGE035 = "ESFFSFM035";
    public static final String GENESIS_MESSAGE036 = "ESFFSFM036";
    public static final String GENESIS_MESSAGE037 = "ESFFSFM037";
    public static final String GENESIS_MESSAGE038 = "ESFFSFM038";
    public static final String GENESIS_MESSAGE039 = "ESFFSFM039";
    public static final String GENESIS_MESSAGE040 = "ESFFSFM040";
    public static final String GENESIS_MESSAGE041 = "ESFFSFM041";
    public static final String GENESIS_MESSAGE042 = "ESFFSFM042";
    public static final String GENESIS_MESSAGE043 = "ESFFSFM043";
    /**
     * Numbering is not contiguous: the key after ESFFSFM043 is ESFFSFM051, and no constant here
     * uses 044 to 050.
     */
    public static final String GENESIS_MESSAGE051 = "ESFFSFM051";
    public static final String GENESIS_MESSAGE052 = "ESFFSFM052";
    public static final String GENESIS_MESSAGE053 = "ESFFSFM053";
    public static final String GENESIS_MESSAGE054 = "ESFFSFM054";
    public static final String GENESIS_MESSAGE055 = "ESFFSFM055";
    public static final String GENESIS_MESSAGE056 = "ESFFSFM056";
    public static final String GENESIS_MESSAGE057 = "ESFFSFM057";
    /**
     * Another jump, this time from 057 to 061; 058 to 060 are not declared in this class.
     */
    public static final String GENESIS_MESSAGE061 = "ESFFSFM061";
    public static final String GENESIS_MESSAGE062 = "ESFFSFM062";
    public static final String GENESIS_MESSAGE063 = "ESFFSFM063";
    public static final String GENESIS_MESSAGE064 = "ESFFSFM064";
    public static final String GENESIS_MESSAGE065 = "ESFFSFM065";
    public static final String GENESIS_MESSAGE066 = "ESFFSFM066";
    public static final String GENESIS_MESSAGE067 = "ESFFSFM067";
    public static final String GENESIS_MESSAGE068 = "ESFFSFM068";
    public static final String GENESIS_MESSAGE069 = "ESFFSFM069";
    public static final String GENESIS_MESSAGE070 = "ESFFSFM070";
    public static final String GENESIS_MESSAGE071 = "ESFFSFM071";
    public static final String GENESIS_MESSAGE072 = "ESFFSFM072";
    public static final String GENESIS_MESSAGE073 = "ESFFSFM073";
    public static final String GENESIS_MESSAGE074 = "ESFFSFM074";
    public static final String GENESIS_MESSAGE075 = "ESFFSFM075";
    public static final String GENESIS_MESSAGE076 = "ESFFSFM076";
    public static final String GENESIS_MESSAGE077 = "ESFFSFM077";
    public static final String GENESIS_MESSAGE078 = "ESFFSFM078";
    public static final String GENESIS_MESSAGE079 = "ESFFSFM079";
    public static final String GENESIS_MESSAGE080 = "ESFFSFM080";
    public static final String GENESIS_MESSAGE081 = "ESFFSFM081";
    public static final String GENESIS_MESSAGE082 = "ESFFSFM082";
    public static final String GENESIS_MESSAGE083 = "ESFFSFM083";
    public static final String GENESIS_MESSAGE084 = "ESFFSFM084";
    public static final String GENESIS_MESSAGE085 = "ESFFSFM085";
    public static final String GENESIS_MESSAGE086 = "ESFFSFM086";
    public static final String GENESIS_MESSAGE087 = "ESFFSFM087";
    public static final String GENESIS_MESSAGE088 = "ESFFSFM088";
    public static final String GENESIS_MESSAGE089 = "ESFFSFM089"; 
    public static final String GENESIS_MESSAGE090 = "ESFFSFM090";
    public static final String GENESIS_MESSAGE091 = "ESFFSFM091";
    public static final String GENESIS_MESSAGE092 = "ESFFSFM092";
    public static final String GENESIS_MESSAGE093 = "ESFFSFM093";
    public static final String GENESIS_MESSAGE094 = "ESFFSFM094";
    public static final String GENESIS_MESSAGE095 = "ESFFSFM095"; 
    public static final String GENESIS_MESSAGE096 = "ESFFSFM096";
    public static final String GENESIS_MESSAGE097 = "ESFFSFM097";
    public static final String GENESIS_MESSAGE098 = "ESFFSFM098";
    public static final String GENESIS_MESSAGE099 = "ESFFSFM099";
    /**
     * From 100 the number fills all three digits, so every key keeps the same length with no
     * padding change.
     */
    public static final String GENESIS_MESSAGE100 = "ESFFSFM100";
    public static final String GENESIS_MESSAGE101 = "ESFFSFM101"; 
    public static final String GENESIS_MESSAGE102 = "ESFFSFM102";
    public static final String GENESIS_MESSAGE103 = "ESFFSFM103";
    public static final String GENESIS_MESSAGE104 = "ESFFSFM104";
    public static final String GENESIS_MESSAGE105 = "ESFFSFM105";
    public static final String GENESIS_MESSAGE106 = "ESFFSFM106";
    public static final String GENESIS_MESSAGE107 = "ESFFSFM107";   
    public static final String GENESIS_MESSAGE108 = "ESFFSFM108";
    public static final String GENESIS_MESSAGE109 = "ESFFSFM109";
    public static final String GENESIS_MESSAGE110 = "ESFFSFM110";
    public static final String GENESIS_MESSAGE111 = "ESFFSFM111";
    public static final String GENESIS_MESSAGE112 = "ESFFSFM112";
    public static final String GENESIS_MESSAGE113 = "ESFFSFM113";
    public static final String GENESIS_MESSAGE114 = "ESFFSFM114";
    public static final String GENESIS_MESSAGE115 = "ESFFSFM115";
    public static final String GENESIS_MESSAGE116 = "ESFFSFM116";
    public static final String GENESIS_MESSAGE117 = "ESFFSFM117";
    public static final String GENESIS_MESSAGE118 = "ESFFSFM118";
    public static final String GENESIS_MESSAGE119 = "ESFFSFM119";
    public static final String GENESIS_MESSAGE120 = "ESFFSFM120";
    public static final String GENESIS_MESSAGE121 = "ESFFSFM121";
    public static final String GENESIS_MESSAGE122 = "ESFFSFM122";
    public static final String GENESIS_MESSAGE123 = "ESFFSFM123";
    public static final String GENESIS_MESSAGE124 = "ESFFSFM124";
    public static final String GENESIS_MESSAGE125 = "ESFFSFM125";
    public static final String GENESIS_MESSAGE126 = "ESFFSFM126";
    public static final String GENESIS_MESSAGE127 = "ESFFSFM127";
    public static final String GENESIS_MESSAGE128 = "ESFFSFM128";
    public static final String GENESIS_MESSAGE129 = "ESFFSFM129";
    public static final String GENESIS_MESSAGE130 = "ESFFSFM130";
    public static final String GENESIS_MESSAGE131 = "ESFFSFM131";
    public static final String GENESIS_MESSAGE132 = "ESFFSFM132";
    public static final String GENESIS_MESSAGE133 = "ESFFSFM133";
    public static final String GENESIS_MESSAGE134 = "ESFFSFM134";
    public static final String GENESIS_MESSAGE135 = "ESFFSFM135";
    public static final String GENESIS_MESSAGE136 = "ESFFSFM136";
    public static final String GENESIS_MESSAGE137 = "ESFFSFM137";
    public static final String GENESIS_MESSAGE138 = "ESFFSFM138";
    public static final String GENESIS_MESSAGE139 = "ESFFSFM139";
    /**
     * After ESFFSFM139 the keys jump to 200. From here the names describe each message's use
     * instead of carrying the number.
     */
    public static final String CONFIG_ERROR_MESSAGE = "ESFFSFM200";
    /**
     * Keys 201 to 204 alternate between the partition and rack variants: NO_PART 201, PART read
     * 202, NO_RACK 203, RACK read 204.
     */
    public static final String NO_PART_CONF_ERR_MESSAGE = "ESFFSFM201";
    public static final String PART_CONF_READ_ERR_MESSAGE = "ESFFSFM202";
    public static final String NO_RACK_CONF_ERR_MESSAGE = "ESFFSFM203";
    public static final String RACK_CONF_READ_ERR_MESSAGE = "ESFFSFM204";
    public static final String GENERAL_INPUT_ERR_MESSAGE = "ESFFSFM205";
    /**
     * PART_DLG1_TITLE takes 206, while the two DLG2 titles follow the prompt and error keys at 211
     * and 212.
     */
    public static final String PART_DLG1_TITLE_MESSAGE = "ESFFSFM206";
    public static final String NUM_PARTITIONS_MESSAGE = "ESFFSFM207";
    public static final String TOTAL_MEMORY_MESSAGE = "ESFFSFM208";
    /**
     * Each _ERR_ constant has its own key near its prompt key: NUM_PARTITIONS_MESSAGE is 207 with
     * its error at 209, and TOTAL_MEMORY_MESSAGE is 208 with its error at 210.
     */
    public static final String NUM_PARTITIONS_ERR_MESSAGE = "ESFFSFM209";
    public static final String TOTAL_MEMORY_ERR_MESSAGE = "ESFFSFM210";
    public static final String PART1_DLG2_TITLE_MESSAGE = "ESFFSFM211";
    public static final String PART2_DLG2_TITLE_MESSAGE = "ESFFSFM212";
    public static final String PROC_SETTING_MESSAGE = "ESFFSFM213";
    public static final String AIXMEM_SETTING_MESSAGE = "ESFFSFM214";
    public static final String NVSMEM_SETTING_MESSAGE = "ESFFSFM215";
    public static final String CACHE_SETTING_MESSAGE = "ESFFSFM216";
    public static final String IOSLOT_SETTING_MESSAGE = "ESFFSFM217";
    /**
     * The five setting prompts at 213 to 217 are followed by their errors in the same order at 218
     * to 222. Each error key is its prompt key plus 5; for example, CACHE_SETTING 216 pairs with
     * 221.
     */
    public static final String PROC_SETTING_ERR_MESSAGE = "ESFFSFM218";
    public static final String AIXMEM_SETTING_ERR_MESSAGE = "ESFFSFM219";
    public static final String NVSMEM_SETTING_ERR_MESSAGE = "ESFFSFM220";
    public static final String CACHE_SETTING_ERR_MESSAGE = "ESFFSFM221";
    public static final String IOSLOT_SETTING_ERR_MESSAGE = "ESFFSFM222";
    public static final String RACK_DLG_TITLE_MESSAGE = "ESFFSFM223";
    public static final String NUM_RACKS_MESSAGE = "ESFFSFM224";
    public static final String NUM_BATTS_MESSAGE = "ESFFSFM225";
    public static final String ZSERIES_FEATURE_MESSAGE = "ESFFSFM226";
    /**
     * The rack prompts follow the same pattern: 224, 225 and 226 pair with errors 227, 228 and
     * 229, each its prompt plus 3.
     */
    public static final String NUM_RACKS_ERR_MESSAGE = "ESFFSFM227";
    public static final String NUM_BATTS_ERR_MESSAGE = "ESFFSFM228";
    public static final String ZSERIES_FEATURE_ERR_MESSAGE = "ESFFSFM229";
    /**
     * Uses ESFFSFM207, the same key as NUM_PARTITIONS_MESSAGE, so both constants resolve to the
     * same message entry and an edit to that entry shows up under both.
     */
    public static final String PROC_SPLIT_DLG_TITLE_MESSAGE = "ESFFSFM207";
    /**
     * TOTAL_PROCS takes a prompt and error pair at 230 and 231.
     */
    public static final String TOTAL_PROCS_MESSAGE = "ESFFSFM230";
    public static final String TOTAL_PROCS_ERR_MESSAGE = "ESFFSFM231";
    /**
     * The split options take consecutive keys 232 to 236 in the order declared here.
     */
    public static final String PROC_ONE_PARTITION_MESSAGE = "ESFFSFM232";
    public static final String PROC_50_50_SPLIT_MESSAGE = "ESFFSFM233";
    public static final String PROC_75_25_SPLIT_MESSAGE = "ESFFSFM234";
    public static final String PROC_100_0_SPLIT_MESSAGE = "ESFFSFM235";
    public static final String PROC_25_75_SPLIT_MESSAGE = "ESFFSFM236";
    /**
     * No constant in this class uses key 237, so these two GENESIS keys start at 238.
     */
    public static final String GENESIS_MESSAGE238 = "ESFFSFM238";
    public static final String GENESIS_MESSAGE239 = "ESFFSFM239";
    /**
     * The rack MTMS, PPS count, PPS update and verify prompts take 240 to 243. Their errors follow
     * in a different order: RACK_MTMS 244, PPS_UPDATE 245, NUM_PPS 247 and RACK_VERIFY 248, with
     * 246 used by CONFFILE_UPDATE_ERR_MESSAGE.
     */
    public static final String RACK_MTMS_MESSAGE = "ESFFSFM240";
    public static final String NUM_PPS_MESSAGE = "ESFFSFM241";
    public static final String PPS_UPDATE_MESSAGE = "ESFFSFM242";
    public static final String RACK_VERIFY_MESSAGE = "ESFFSFM243";
    public static final String RACK_MTMS_ERR_MESSAGE = "ESFFSFM244";
    public static final String PPS_UPDATE_ERR_MESSAGE = "ESFFSFM245";
    public static final String CONFFILE_UPDATE_ERR_MESSAGE = "ESFFSFM246";
    public static final String NUM_PPS_ERR_MESSAGE = "ESFFSFM247";
    public static final String RACK_VERIFY_ERR_MESSAGE = "ESFFSFM248";
    
    /**
     * Keys resume at 403 after 248. From 403 to 434 only the listed numbers are declared, with
     * gaps such as 407, 411 and 412.
     */
    public static final String GENESIS_MESSAGE403 = "ESFFSFM403";
    public static final String GENESIS_MESSAGE404 = "ESFFSFM404";
    public static final String GENESIS_MESSAGE405 = "ESFFSFM405";
    public static final String GENESIS_MESSAGE406 = "ESFFSFM406";
    public static final String GENESIS_MESSAGE408 = "ESFFSFM408";
    public static final String GENESIS_MESSAGE409 = "ESFFSFM409";
    public static final String GENESIS_MESSAGE410 = "ESFFSFM410";
    public static final String GENESIS_MESSAGE413 = "ESFFSFM413";
    public static final String GENESIS_MESSAGE418 = "ESFFSFM418";
    public static final String GENESIS_MESSAGE421 = "ESFFSFM421";
    public static final String GENESIS_MESSAGE428 = "ESFFSFM428";
    public static final String GENESIS_MESSAGE429 = "ESFFSFM429";
    public static final String GENESIS_MESSAGE431 = "ESFFSFM431";
    public static final String GENESIS_MESSAGE433 = "ESFFSFM433";
    public static final String GENESIS_MESSAGE434 = "ESFFSFM434";

    /**
     * The last block holds 494, 497, 498 and 499; 495 and 496 are not declared in this class.
     */
    public static final String GENESIS_MESSAGE494 = "ESFFSFM494";
    public static final String GENESIS_MESSAGE497 = "ESFFSFM497";
    public static final String GENESIS_MESSAGE498 = "ESFFSFM498";
    /**
     * ESFFSFM499 is the highest key declared in this class.
     */
    public static final String GENESIS_MESSAGE499 = "ESFFSFM499";
}
