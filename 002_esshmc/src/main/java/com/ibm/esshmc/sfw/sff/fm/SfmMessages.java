/*
 * Gathers the package's message codes as string constants, each the prefix ESFFSFM followed by
 * three digits. Numbered GENESIS_MESSAGEnnn names carry their own code number, and the named
 * prompt, title and error codes from 200 upward sit beside their matching partners. The class is
 * package-private, so only code in this package can refer to the constants. Each is a compile-time
 * constant String, so its value is copied into every class that uses it when that class is
 * compiled, and a changed code takes effect there only after recompiling.
 */
package com.ibm.esshmc.sfw.sff.fm;


class SfmMessages {

	/**
	 * Code 001 has a descriptive name instead of the GENESIS_MESSAGE001 pattern; every
	 * GENESIS_MESSAGE constant below ends in the same three digits as its code, so a code seen in
	 * a log maps straight back to its constant.
	 */
	public final static String GENESIS_IN_PROGRESS_TITLE = "ESFFSFM001";
	/**
	 * Codes 002 through 043 run without a gap; the next block starts at 051, so no constant exists
	 * for 044 to 050.
	 */
	public final static String GENESIS_MESSAGE002        = "ESFFSFM002";
	public final static String GENESIS_MESSAGE003        = "ESFFSFM003";
	public final static String GENESIS_MESSAGE004        = "ESFFSFM004";
	public final static String GENESIS_MESSAGE005        = "ESFFSFM005";
	public final static String GENESIS_MESSAGE006        = "ESFFSFM006";
	public final static String GENESIS_MESSAGE007        = "ESFFSFM007";
	public final static String GENESIS_MESSAGE008        = "ESFFSFM008";
	public final static String GENESIS_MESSAGE009        = "ESFFSFM009";
	public final static String GENESIS_MESSAGE010        = "ESFFSFM010";
	public final static String GENESIS_MESSAGE011        = "ESFFSFM011";
	public final static String GENESIS_MESSAGE012        = "ESFFSFM012";
	public final static String GENESIS_MESSAGE013        = "ESFFSFM013";
	public final static String GENESIS_MESSAGE014        = "ESFFSFM014";
	public final static String GENESIS_MESSAGE015        = "ESFFSFM015";
	public final static String GENESIS_MESSAGE016        = "ESFFSFM016";
	public final static String GENESIS_MESSAGE017        = "ESFFSFM017";
	public final static String GENESIS_MESSAGE018        = "ESFFSFM018";
	public final static String GENESIS_MESSAGE019        = "ESFFSFM019";
	public final static String GENESIS_MESSAGE020        = "ESFFSFM020";
	public final static String GENESIS_MESSAGE021        = "ESFFSFM021";
	public final static String GENESIS_MESSAGE022        = "ESFFSFM022";
	public final static String GENESIS_MESSAGE023        = "ESFFSFM023";
	public final static String GENESIS_MESSAGE024        = "ESFFSFM024";
	public final static String GENESIS_MESSAGE025        = "ESFFSFM025";
	public final static String GENESIS_MESSAGE026        = "ESFFSFM026";
	public final static String GENESIS_MESSAGE027        = "ESFFSFM027";
	public final static String GENESIS_MESSAGE028        = "ESFFSFM028";
	public final static String GENESIS_MESSAGE029        = "ESFFSFM029";
	public final static String GENESIS_MESSAGE030        = "ESFFSFM030";
	public final static String GENESIS_MESSAGE031        = "ESFFSFM031";
	public final static String GENESIS_MESSAGE032        = "ESFFSFM032";
	public final static String GENESIS_MESSAGE033        = "ESFFSFM033";
	public final static String GENESIS_MESSAGE034        = "ESFFSFM034";
	public final static String GENESIS_MESSAGE035        = "ESFFSFM035";
	public final static String GENESIS_MESSAGE036        = "ESFFSFM036";
	public final static String GENESIS_MESSAGE037        = "ESFFSFM037";
	public final static String GENESIS_MESSAGE038        = "ESFFSFM038";
	public final static String GENESIS_MESSAGE039        = "ESFFSFM039";
	public final static String GENESIS_MESSAGE040        = "ESFFSFM040";
	public final static String GENESIS_MESSAGE041        = "ESFFSFM041";
	public final static String GENESIS_MESSAGE042        = "ESFFSFM042";
	public final static String GENESIS_MESSAGE043        = "ESFFSFM043";

	/**
	 * Codes 051 through 057; numbers 058 to 060 have no constant.
	 */
	public final static String GENESIS_MESSAGE051        = "ESFFSFM051";
	public final static String GENESIS_MESSAGE052        = "ESFFSFM052";
	public final static String GENESIS_MESSAGE053        = "ESFFSFM053";
	public final static String GENESIS_MESSAGE054        = "ESFFSFM054";
	public final static String GENESIS_MESSAGE055        = "ESFFSFM055";
	public final static String GENESIS_MESSAGE056        = "ESFFSFM056";
	public final static String GENESIS_MESSAGE057        = "ESFFSFM057";

	/**
	 * Codes 061 through 099 are contiguous and continue straight into the 100 block below; the
	 * blank lines only group them.
	 */
	public final static String GENESIS_MESSAGE061        = "ESFFSFM061";
	public final static String GENESIS_MESSAGE062        = "ESFFSFM062";
	public final static String GENESIS_MESSAGE063        = "ESFFSFM063";
	public final static String GENESIS_MESSAGE064        = "ESFFSFM064";
	public final static String GENESIS_MESSAGE065        = "ESFFSFM065";
	public final static String GENESIS_MESSAGE066        = "ESFFSFM066";
	public final static String GENESIS_MESSAGE067        = "ESFFSFM067";
	public final static String GENESIS_MESSAGE068        = "ESFFSFM068";
	public final static String GENESIS_MESSAGE069        = "ESFFSFM069";
	public final static String GENESIS_MESSAGE070        = "ESFFSFM070";
	public final static String GENESIS_MESSAGE071        = "ESFFSFM071";
	public final static String GENESIS_MESSAGE072        = "ESFFSFM072";
	public final static String GENESIS_MESSAGE073        = "ESFFSFM073";
	public final static String GENESIS_MESSAGE074        = "ESFFSFM074";
	public final static String GENESIS_MESSAGE075        = "ESFFSFM075";
	public final static String GENESIS_MESSAGE076        = "ESFFSFM076";
	public final static String GENESIS_MESSAGE077        = "ESFFSFM077";
	public final static String GENESIS_MESSAGE078        = "ESFFSFM078";
	public final static String GENESIS_MESSAGE079        = "ESFFSFM079";
	public final static String GENESIS_MESSAGE080        = "ESFFSFM080";
	public final static String GENESIS_MESSAGE081        = "ESFFSFM081";
	public final static String GENESIS_MESSAGE082        = "ESFFSFM082";
	public final static String GENESIS_MESSAGE083        = "ESFFSFM083";
	public final static String GENESIS_MESSAGE084        = "ESFFSFM084";
	public final static String GENESIS_MESSAGE085        = "ESFFSFM085";
	public final static String GENESIS_MESSAGE086        = "ESFFSFM086";
	public final static String GENESIS_MESSAGE087        = "ESFFSFM087";
	public final static String GENESIS_MESSAGE088        = "ESFFSFM088";
	public final static String GENESIS_MESSAGE089        = "ESFFSFM089";
	public final static String GENESIS_MESSAGE090        = "ESFFSFM090";
	public final static String GENESIS_MESSAGE091        = "ESFFSFM091";
	public final static String GENESIS_MESSAGE092        = "ESFFSFM092";
	public final static String GENESIS_MESSAGE093        = "ESFFSFM093";
	public final static String GENESIS_MESSAGE094        = "ESFFSFM094";
	public final static String GENESIS_MESSAGE095        = "ESFFSFM095";
	public final static String GENESIS_MESSAGE096        = "ESFFSFM096";
	public final static String GENESIS_MESSAGE097        = "ESFFSFM097";
	public final static String GENESIS_MESSAGE098        = "ESFFSFM098";
	public final static String GENESIS_MESSAGE099        = "ESFFSFM099";


	/**
	 * Codes 100 through 119, still in step with the name suffixes.
	 */
	public final static String GENESIS_MESSAGE100        = "ESFFSFM100";
	public final static String GENESIS_MESSAGE101        = "ESFFSFM101";
	public final static String GENESIS_MESSAGE102        = "ESFFSFM102";
	public final static String GENESIS_MESSAGE103        = "ESFFSFM103";
	public final static String GENESIS_MESSAGE104        = "ESFFSFM104";
	public final static String GENESIS_MESSAGE105        = "ESFFSFM105";
	public final static String GENESIS_MESSAGE106        = "ESFFSFM106";
	public final static String GENESIS_MESSAGE107        = "ESFFSFM107";
	public final static String GENESIS_MESSAGE108        = "ESFFSFM108";
	public final static String GENESIS_MESSAGE109        = "ESFFSFM109";
	public final static String GENESIS_MESSAGE110        = "ESFFSFM110";
	public final static String GENESIS_MESSAGE111        = "ESFFSFM111";
	public final static String GENESIS_MESSAGE112        = "ESFFSFM112";
	public final static String GENESIS_MESSAGE113        = "ESFFSFM113";
	public final static String GENESIS_MESSAGE114        = "ESFFSFM114";
	public final static String GENESIS_MESSAGE115        = "ESFFSFM115";
	public final static String GENESIS_MESSAGE116        = "ESFFSFM116";
	public final static String GENESIS_MESSAGE117        = "ESFFSFM117";
	public final static String GENESIS_MESSAGE118        = "ESFFSFM118";
	public final static String GENESIS_MESSAGE119        = "ESFFSFM119";

	/**
	 * Codes 120 through 129.
	 */
	public final static String GENESIS_MESSAGE120        = "ESFFSFM120";
	public final static String GENESIS_MESSAGE121        = "ESFFSFM121";
	public final static String GENESIS_MESSAGE122        = "ESFFSFM122";
	public final static String GENESIS_MESSAGE123        = "ESFFSFM123";
	public final static String GENESIS_MESSAGE124        = "ESFFSFM124";
	public final static String GENESIS_MESSAGE125        = "ESFFSFM125";
	public final static String GENESIS_MESSAGE126        = "ESFFSFM126";
	public final static String GENESIS_MESSAGE127        = "ESFFSFM127";
	public final static String GENESIS_MESSAGE128        = "ESFFSFM128";
	public final static String GENESIS_MESSAGE129        = "ESFFSFM129";


	/**
	 * Codes 130 through 138 close the numbered run; nothing is defined between 139 and 199, and
	 * the named codes begin at 200.
	 */
	public final static String GENESIS_MESSAGE130        = "ESFFSFM130";
	public final static String GENESIS_MESSAGE131        = "ESFFSFM131";
	public final static String GENESIS_MESSAGE132        = "ESFFSFM132";
	public final static String GENESIS_MESSAGE133        = "ESFFSFM133";
	public final static String GENESIS_MESSAGE134        = "ESFFSFM134";
	public final static String GENESIS_MESSAGE135        = "ESFFSFM135";
	public final static String GENESIS_MESSAGE136        = "ESFFSFM136";
	public final static String GENESIS_MESSAGE137        = "ESFFSFM137";
	public final static String GENESIS_MESSAGE138        = "ESFFSFM138";

	/**
	 * Codes 200 to 204 by their names: 201 and 202 cover a missing and an unreadable partition
	 * configuration, 203 and 204 the same two cases for the rack configuration, with 200 as the
	 * general configuration case ahead of them.
	 */
	public final static String CONFIG_ERROR_MESSAGE        = "ESFFSFM200";
	public final static String NO_PART_CONF_ERR_MESSAGE    = "ESFFSFM201";
	public final static String PART_CONF_READ_ERR_MESSAGE  = "ESFFSFM202";
	public final static String NO_RACK_CONF_ERR_MESSAGE    = "ESFFSFM203";
	public final static String RACK_CONF_READ_ERR_MESSAGE  = "ESFFSFM204";

	/**
	 * Codes 205 to 208; 207 and 208 are the two inputs whose error codes follow as 209 and 210, in
	 * the same order.
	 */
	public final static String GENERAL_INPUT_ERR_MESSAGE   = "ESFFSFM205";
	public final static String PART_DLG1_TITLE_MESSAGE     = "ESFFSFM206";
	public final static String NUM_PARTITIONS_MESSAGE      = "ESFFSFM207";
	public final static String TOTAL_MEMORY_MESSAGE        = "ESFFSFM208";

	/**
	 * Each error code here is its prompt's code plus two: 207 pairs with 209 for the partition
	 * count and 208 with 210 for total memory.
	 */
	public final static String NUM_PARTITIONS_ERR_MESSAGE  = "ESFFSFM209";
	public final static String TOTAL_MEMORY_ERR_MESSAGE    = "ESFFSFM210";

	/**
	 * Two consecutive title codes, 211 and 212, one for each partition dialog named.
	 */
	public final static String PART1_DLG2_TITLE_MESSAGE    = "ESFFSFM211";
	public final static String PART2_DLG2_TITLE_MESSAGE    = "ESFFSFM212";

	/**
	 * Five setting prompts, 213 to 217, in a fixed order: processors, two memory settings, cache
	 * and I/O slot.
	 */
	public final static String PROC_SETTING_MESSAGE        = "ESFFSFM213";
	public final static String AIXMEM_SETTING_MESSAGE      = "ESFFSFM214";
	public final static String NVSMEM_SETTING_MESSAGE      = "ESFFSFM215";
	public final static String CACHE_SETTING_MESSAGE       = "ESFFSFM216";
	public final static String IOSLOT_SETTING_MESSAGE      = "ESFFSFM217";

	/**
	 * The error codes repeat the five settings above in the same order, each being its prompt's
	 * code plus five, so 213 pairs with 218 and 217 with 222.
	 */
	public final static String PROC_SETTING_ERR_MESSAGE    = "ESFFSFM218";
	public final static String AIXMEM_SETTING_ERR_MESSAGE  = "ESFFSFM219";
	public final static String NVSMEM_SETTING_ERR_MESSAGE  = "ESFFSFM220";
	public final static String CACHE_SETTING_ERR_MESSAGE   = "ESFFSFM221";
	public final static String IOSLOT_SETTING_ERR_MESSAGE  = "ESFFSFM222";

	/**
	 * Codes 223 to 226: 223 titles the rack dialog by its name, and 224 to 226 are the three
	 * inputs whose error codes follow.
	 */
	public final static String RACK_DLG_TITLE_MESSAGE      = "ESFFSFM223";
	public final static String NUM_RACKS_MESSAGE           = "ESFFSFM224";
	public final static String NUM_BATTS_MESSAGE           = "ESFFSFM225";
	public final static String ZSERIES_FEATURE_MESSAGE     = "ESFFSFM226";
	
	/**
	 * Each error code is its prompt's code plus three: 224 pairs with 227, 225 with 228 and 226
	 * with 229.
	 */
	public final static String NUM_RACKS_ERR_MESSAGE       = "ESFFSFM227";
	public final static String NUM_BATTS_ERR_MESSAGE       = "ESFFSFM228";
	public final static String ZSERIES_FEATURE_ERR_MESSAGE = "ESFFSFM229";
	
	public final static String PROC_SPLIT_DLG_TITLE_MESSAGE = "ESFFSFM207";
	/**
	 * TOTAL_PROCS_MESSAGE 230 pairs with error 231, and 232 to 235 are the four processor split
	 * choices named: one partition, 50/50, 75/25 and 100/0.
	 */
	public final static String TOTAL_PROCS_MESSAGE          = "ESFFSFM230";
	public final static String TOTAL_PROCS_ERR_MESSAGE      = "ESFFSFM231";
	public final static String PROC_ONE_PARTITION_MESSAGE   = "ESFFSFM232";
	public final static String PROC_50_50_SPLIT_MESSAGE     = "ESFFSFM233";
	public final static String PROC_75_25_SPLIT_MESSAGE     = "ESFFSFM234";
	public final static String PROC_100_0_SPLIT_MESSAGE     = "ESFFSFM235";
	
	/**
	 * 238 and 239 return to the numbered form; 236 and 237 have no constant.
	 */
	public final static String GENESIS_MESSAGE238 = "ESFFSFM238";
	public final static String GENESIS_MESSAGE239 = "ESFFSFM239";

	/**
	 * Codes 240 to 248 mix four prompts and five errors: prompts 240, 241, 242 and 243 pair with
	 * errors 244, 247, 245 and 248, while 246, named for a config file update failure, has no
	 * prompt.
	 */
	public final static String RACK_MTMS_MESSAGE      = "ESFFSFM240";
	public final static String NUM_PPS_MESSAGE        = "ESFFSFM241";
	public final static String PPS_UPDATE_MESSAGE     = "ESFFSFM242";
	public final static String RACK_VERIFY_MESSAGE    = "ESFFSFM243";
	public final static String RACK_MTMS_ERR_MESSAGE   = "ESFFSFM244";
	public final static String PPS_UPDATE_ERR_MESSAGE  = "ESFFSFM245";
	public final static String CONFFILE_UPDATE_ERR_MESSAGE   = "ESFFSFM246";
	public final static String NUM_PPS_ERR_MESSAGE     = "ESFFSFM247";
	public final static String RACK_VERIFY_ERR_MESSAGE = "ESFFSFM248";

	/**
	 * Codes in the 400s are sparse: 403 to 406, 408 to 410, then 413, 418, 421, 428, 429, 431, 433
	 * and 434; the numbers between have no constant here.
	 */
	public final static String GENESIS_MESSAGE403 = "ESFFSFM403";
	public final static String GENESIS_MESSAGE404 = "ESFFSFM404";
	public final static String GENESIS_MESSAGE405 = "ESFFSFM405";
	public final static String GENESIS_MESSAGE406 = "ESFFSFM406";
	public final static String GENESIS_MESSAGE408 = "ESFFSFM408";
	public final static String GENESIS_MESSAGE409 = "ESFFSFM409";
	public final static String GENESIS_MESSAGE410 = "ESFFSFM410";
	public final static String GENESIS_MESSAGE413 = "ESFFSFM413";
	public final static String GENESIS_MESSAGE418 = "ESFFSFM418";
	public final static String GENESIS_MESSAGE421 = "ESFFSFM421";
	public final static String GENESIS_MESSAGE428 = "ESFFSFM428";
	public final static String GENESIS_MESSAGE429 = "ESFFSFM429";
	public final static String GENESIS_MESSAGE431 = "ESFFSFM431";
	public final static String GENESIS_MESSAGE433 = "ESFFSFM433";
	public final static String GENESIS_MESSAGE434 = "ESFFSFM434";
	
	/**
	 * 494 stands alone between the 434 and 497 groups.
	 */
	public final static String GENESIS_MESSAGE494 = "ESFFSFM494";
	
	/**
	 * Codes 497 to 499 are the highest defined in the class.
	 */
	public final static String GENESIS_MESSAGE497 = "ESFFSFM497";
	public final static String GENESIS_MESSAGE498 = "ESFFSFM498";
	public final static String GENESIS_MESSAGE499 = "ESFFSFM499";
	
}
