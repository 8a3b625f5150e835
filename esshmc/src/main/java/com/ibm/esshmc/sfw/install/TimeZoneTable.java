/*
 * Builds a lookup table that maps region-style time zone IDs such as "Europe/Paris" to POSIX TZ
 * strings, and traces entry and exit through the product trace facility. Each call to
 * getTimeZoneTable creates and fills a new HashMap from fixed literals, so callers share no state
 * and may change their copy freely. A value gives a standard-time name, an offset that is positive
 * west of UTC, an optional daylight name and optional ",start,end" rules in the POSIX "Mm.w.d"
 * form. The constructor only writes trace records, and no call order is needed.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;

/**
 * Has package-private visibility, so only code in the install package can create it; the only
 * instance state is what HashMap needs while a call runs.
 */
class TimeZoneTable {
	/**
	 * Leaves the table unbuilt, so creating an instance costs only two trace calls.
	 */
	TimeZoneTable() {
		// Puts the CMVC constant into the entry trace, so a trace log records which build of this
		// table was loaded.
		Trace.trace(TRACE_MASKT, "-> TimeZoneTable....ctor()" + " CMVC = " + CMVC);
		Trace.trace(TRACE_MASKT, "<- TimeZoneTable....ctor()");
	}
	
	/**
	 * Returns a raw HashMap whose keys and values are all Strings; a lookup of a zone ID that is
	 * not listed returns null from HashMap.get, so callers must handle that case themselves.
	 */
	protected HashMap getTimeZoneTable(){
		Trace.trace(TRACE_MASKT, "-> TimeZoneTable.getTimeZoneTable");
		// A new map on each call means the table is built again every time, and a caller's edits
		// never reach another caller.
		HashMap map = new HashMap();
		//Samoa
		map.put("Pacific/Apia", "MET11");
		// The number after the name is hours west of UTC, so "SST11" means local time plus 11
		// hours gives UTC: 01:00 local is 12:00 UTC.
		map.put("Pacific/Midway", "SST11");
		map.put("Pacific/Niue", "BST11");
		map.put("Pacific/Pago_Pago", "BST11");
		//Hawaii
		map.put("America/Adak", "HAST10HADT");
		map.put("America/Atka", "HAST10HADT");
		map.put("Pacific/Fakaofo", "HST10");
		map.put("Pacific/Honolulu", "HST10");
		map.put("Pacific/Johnston", "HST10");
		map.put("Pacific/Rarotonga", "PRT10");
		map.put("Pacific/Tahiti", "HST10");
		// Marquesas
		map.put("Pacific/Marquesas", "AST09:30");
		// Alaska
		map.put("America/Anchorage", "AKS9AKDT");
		map.put("America/Juneau", "AKS9AKDT");
		map.put("America/Nome", "AKS9AKDT");
		map.put("America/Yakutat", "AKS9AKDT");
		map.put("Pacific/Gambier", "AST9");
		// Pacific
		map.put("America/Dawson", "PST8PDT");
		map.put("America/Esenada", "PST8PDT");
		// For "PST8PDT", 12:00 local standard time is 20:00 UTC, and the daylight name PDT with no
		// explicit offset means one hour less, so 12:00 PDT is 19:00 UTC.
		map.put("America/Los_Angeles", "PST8PDT");
		map.put("America/Tijuana", "PST8PDT");
		map.put("America/Vancouver", "PST8PDT");
		map.put("America/Whitehorse", "PST8PDT");
		map.put("Pacific/Pitcairn", "PST8");
		// Mountain
		map.put("America/Boise", "MST7MDT");
		map.put("America/Cambridge_Bay", "MST7MDT");
		map.put("America/Chihuahua", "MST7MDT");
		map.put("America/Dawson_Creek", "MST7");
		map.put("America/Denver", "MST7MDT");
		map.put("America/Edmonton", "MST7MDT");
		map.put("America/Hermosillo", "MST7MDT");
		map.put("America/Inuvik", "MST7MDT");
		map.put("America/Mazatlan", "MST7MDT");
		// A string with no daylight name, as "MST7" here, keeps one fixed offset all year, unlike
		// the neighbouring "MST7MDT" entries.
		map.put("America/Phoenix", "MST7");
		map.put("America/Shiprock", "MST7MDT");
		map.put("America/Yellowknife", "MST7MDT");
		// Central
		map.put("America/Belize", "CST6");
		map.put("America/Cancun", "CST6CDT");
		map.put("America/Chicago", "CST6CDT");
		map.put("America/Costa_Rica", "SJMT6");
		map.put("America/El_Salvador", "CST6");
		map.put("America/Guatemala", "CST6");
		map.put("America/Managua", "CST6");
		map.put("America/Menominee", "CST6CDT");
		map.put("America/Merida", "CST6CDT");
		map.put("America/Mexico_City", "CST6CDT");
		map.put("America/Monterrey", "CST6CDT");
		map.put("America/North_Dakota/Center", "CST6CDT");
		map.put("America/Rainy_River", "CDT6CDT");
		map.put("America/Rankin_Inlet", "CDT6CDT");
		map.put("America/Regina", "CST6");
		map.put("America/Swift_Current", "CST6");
		map.put("America/Tegucigalpa", "CST6");
		map.put("America/Winnipeg", "CDT6CDT");
		map.put("Pacific/Easter", "PET6PDT");
		map.put("Pacific/Galapagos", "CST6");
		// Eastern
		map.put("America/Bogota", "EST5");
		map.put("America/Cayman", "EST5");
		map.put("America/Detroit", "EST5EDT");
		map.put("America/Eirunepe", "ACT5");
		map.put("America/Fort_Wayne", "EST5");
		map.put("America/Grand_Turk", "EST5EDT");
		map.put("America/Guayaquil", "EST5");
		// The rule "M3.5.0,M10.5.0" reads as month, week and weekday: week 5 means the last such
		// weekday and day 0 is Sunday, so daylight time runs from the last Sunday in March to the
		// last Sunday in October, at 02:00 local time under the POSIX default.
		map.put("America/Havana", "EST5EDT,M3.5.0,M10.5.0");
		map.put("America/Indianapolis", "EST5");
		map.put("America/Indiana/Knox", "EST5");
		map.put("America/Indiana/Marengo", "EST5");
		map.put("America/Indiana/Vevay", "EST5");
		map.put("America/Iqaluit", "EST5EDT");
		map.put("America/Jamaica", "EST5");
		map.put("America/Kentucky/Louisvil", "EST5");
		map.put("America/Kentucky/Monticello", "EST5EDT");
		map.put("America/Knox_IN", "EST5");
		map.put("America/Lima", "EST5");
		map.put("America/Louisville", "EST5EDT");
		map.put("America/Montreal", "EST5EDT");
		map.put("America/Nassau", "EST5EDT");
		map.put("America/New_York", "EST5EDT");
		map.put("America/Nipigon", "EST5EDT");
		map.put("America/Panama", "EST5");
		map.put("America/Pangnirtung", "EST5EDT");
		map.put("America/Port-Acre", "EST5");
		map.put("America/Port-au-Prince", "EST5");
		map.put("America/Rio_Branco", "EST5");
		map.put("America/Thunder_Bay", "EST5EDT");
		// AST4
		map.put("America/Anguilla", "AST4");
		map.put("America/Antigua", "AST4");
		map.put("America/Aruba", "AST4");
		map.put("America/Asuncion", "AST4");
		map.put("America/Barbados", "AST4");
		map.put("America/Boa_Vista", "AST4");
		map.put("America/Caracas", "AST4");
		map.put("America/Cuiaba", "AST4");
		map.put("America/Curacao", "AST4");
		map.put("America/Dominica", "AST4");
		map.put("America/Glace_Bay", "AST4ADT");
		map.put("America/Goose_Bay", "AST4ADT");
		map.put("America/Grenada", "AST4");
		map.put("America/Guadeloupe", "AST4");
		map.put("America/Guyana", "AST4");
		map.put("America/Halifax", "AST4ADT");
		map.put("America/La_Paz", "LAP4");
		map.put("America/Manaus", "AST4");
		map.put("America/Martinique", "AST4");
		map.put("America/Montserrat", "AST4");
		map.put("America/Porto_Velho", "AST4");
		map.put("America/Port_of_Spain", "AST4");
		map.put("America/Puerto_Rico", "AST4");
		map.put("America/Santiago", "AST4");
		map.put("America/Santo_Domingo", "AST4");
		map.put("America/St_Kitts", "AST4");
		map.put("America/St_Lucia", "AST4");
		map.put("America/St_Thomas", "AST4");
		map.put("America/St_Vincent", "AST4");
		// "M4.1.0" starts daylight time on the first Sunday in April, not the last Sunday in March
		// as in most other entries.
		map.put("America/Thule", "AST4ADT,M4.1.0,M10.5.0");
		map.put("America/Tortola", "AST4");
		map.put("America/Virgin", "AST4");
		map.put("Antarctica/Palmer", "AST4ADT");
		map.put("Atlantic/Bermuda", "GMT4BST");
		// The start month 9 comes after the end month 4, so daylight time covers the turn of the
		// year: from the first Sunday in September to the third Sunday in April.
		map.put("Atlantic/Stanley", "AST4ADT,M9.1.0,M4.3.0");
		map.put("America/St_Johns", "NDT03:30NDT");
		// BRT3
		map.put("America/Araguaina", "BRT3");
		map.put("America/Belem", "BEM3");
		map.put("America/Buenos_Aires", "ART3");
		map.put("America/Catamarca", "ART3");
		map.put("America/Cayenne", "GRNLNDST3");
		map.put("America/Cordoba", "ART3");
		map.put("America/Fortaleza", "FOT3");
		// Weekday 6 is Saturday, so the switches here fall on the last Saturday of March and of
		// October.
		map.put("America/Godthab", "GRNLNDST3GRNLNDDT,M3.5.6,M10.5.6");
		map.put("America/Jujuy", "ART3");
		map.put("America/Maceio", "MAC3");
		map.put("America/Mendoza", "ART3");
		map.put("America/Miquelon", "PMT3PMDT");
		map.put("America/Montevideo", "MEST3");
		map.put("America/Paramaribo", "GRNLDST3");
		map.put("America/Recife", "REC3");
		map.put("America/Rosario", "REC3");
		map.put("America/Sao_Paulo", "BRST3");
		//North Atlantic	 
		map.put("America/Noronha", "NOR2");
		map.put("Atlantic/South_Georgia", "SGT2");
		// The numeric offset can follow a name of any length; "AZOREST1" parses as the name
		// AZOREST and 1 hour west of UTC.
		map.put("America/Scoresbysund", "AZOREST1AZOREDT,M3.5.0,M10.5.0");
		map.put("Atlantic/Azores", "AZOREST1AZOREDT,M3.5.0,M10.5.0");
		//Atlantic
		map.put("Atlantic/Cape_Verde", "CVT1");
		//Misc
		map.put("Africa/Abidjan", "CUT0");
		map.put("Africa/Accra", "CUT0");
		map.put("Africa/Bamako", "CUT0");
		map.put("Africa/Banjul", "CUT0");
		map.put("Africa/Bissau", "CUT0");
		map.put("Africa/Casablanca", "CUT0");
		map.put("Africa/Conakry", "CUT0");
		map.put("Africa/Dakar", "CUT0");
		map.put("Africa/El_Aaiun", "CUT0");
		map.put("Africa/Freetown", "CUT0");
		map.put("Africa/Lome", "CUT0");
		map.put("Africa/Monrovia", "CUT0");
		map.put("Africa/Nouakchott", "CUT0");
		map.put("Africa/Ouagadougou", "CUT0");
		map.put("Africa/Sao_Tome", "GMT0");
		map.put("Africa/Timbuktu", "GMT0");
		map.put("America/Danmarkshavn", "GMT0");
		// An offset of 0 with a daylight name gives UTC in winter and one hour ahead of UTC while
		// the March to October rule is in force.
		map.put("Atlantic/Canary", "CUT0GDT,M3.5.0,M10.5.0");
		map.put("Atlantic/Faeroe", "WET0WDT,M3.5.0,M10.5.0");
		map.put("Atlantic/Madeira", "GMT0BST,M3.5.0,M10.5.0");
		//Iceland
		map.put("Atlantic/Reykjavik", "CUT0");
		map.put("Atlantic/St_Helena", "CUT0");
		// UK
		map.put("Europe/Belfast", "GMT0BST,M3.5.0,M10.5.0");
		map.put("Europe/Dublin", "GMT0BST,M3.5.0,M10.5.0");
		map.put("Europe/Lisbon", "GMT0BST,M3.5.0,M10.5.0");
		map.put("Europe/London", "GMT0BST,M3.5.0,M10.5.0");
		//Misc
		map.put("Africa/Algiers", "NFT-1");
		map.put("Africa/Bangui", "AFT-1");
		map.put("Africa/Brazzaville", "AFT-1");
		map.put("Africa/Ceuta", "NFT-1");
		map.put("Africa/Douala", "WAT-1");
		map.put("Africa/Kinshasa", "AFT-1");
		map.put("Africa/Lagos", "NFT-1");
		map.put("Africa/Libreville", "NFT-1");
		map.put("Africa/Luanda", "LMT-1");
		map.put("Africa/Malabo", "NFT-1");
		map.put("Africa/Ndjamena", "NFT-1");
		map.put("Africa/Niamey", "NFT-1");
		map.put("Africa/Porto-Novo", "PNO-1");
		map.put("Africa/Tunis", "NFT-1");
		map.put("Africa/Windhoek", "NFT-1");
		map.put("Arctic/Longyearbyen", "CEST-1CEDT,M3.5.0,M10.5.0");
		map.put("Atlantic/Jan_Mayen", "CEST-1CEDT,M3.5.0,M10.5.0");
		// EU
		map.put("Europe/Amsterdam", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Andorra", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Belgrade", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Berlin", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Bratislava", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Brussels", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Budapest", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Copenhagen", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Gibraltar", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Ljubljana", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Luxembourg", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Madrid", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Malta", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Monaco", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Oslo", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Paris", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Prague", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Rome", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/San_Marino", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Sarajevo", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Skopje", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Stockholm", "CEST-1CEDT,M3.5.0,M10.5.0");
		map.put("Europe/Tirane", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Vaduz", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Vatican", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Vienna", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Warsaw", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Zagreb", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Europe/Zurich", "NFT-1DFT,M3.5.0,M10.5.0");
		map.put("Africa/Blantyre", "CAT-2");
		map.put("Africa/Bujumbura", "BUJ-2");
		// "M4.5.5" is the last Friday in April and "M10.1.5" the first Friday in October, since
		// weekday 5 is Friday.
		map.put("Africa/Cairo", "WET-2WET,M4.5.5,M10.1.5");
		map.put("Africa/Gaborone", "CAT-2");
		map.put("Africa/Harare", "WET-2");
		map.put("Africa/Johannesburg", "WET-2");
		map.put("Africa/Kigali", "USAST-2");
		map.put("Africa/Lubumbashi", "AFT-2");
		map.put("Africa/Lusaka", "WET-2");
		map.put("Africa/Maputo", "WET-2");
		map.put("Africa/Maseru", "WET-2");
		map.put("Africa/Mbabane", "USAST-2");
		map.put("Africa/Tripoli", "WET-2");
		map.put("Asia/Amman", "SAUST-2,M3.3.4,M10.4.4");
		map.put("Asia/Beirut", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Asia/Damascus", "USAST-2USADT,M4.1.4,M10.1.5");
		map.put("Asia/Gaza", "USAST-2USADT,M4.3.5,M10.3.5");
		map.put("Asia/Istanbul", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Asia/Jerusalem", "USAST-2USADT,M4.1.3,M9.4.3");
		map.put("Asia/Nicosia", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Asia/Tel_Aviv", "WET-2WET,M3.5.0,M10.5.0");
		// Eastern Europe
		map.put("Europe/Athens", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Bucharest", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Chisinau", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Helsinki", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Istanbul", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Kaliningrad", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Kiev", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Minsk", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Nicosia", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Riga", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Simferopol", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Sofia", "WET-2WET,M3.5.0,M10.5.0");
		// This end rule uses weekday 6, the last Saturday in October, while the other Eastern
		// European entries end on the last Sunday.
		map.put("Europe/Tallinn", "WET-2WET,M3.5.0,M10.5.6");
		map.put("Europe/Tiraspol", "WET-2WET,M3.5.0,M10.5.6");
		map.put("Europe/Uzhgorod", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Vilnius", "WET-2WET,M3.5.0,M10.5.0");
		map.put("Europe/Zaporozhye", "WET-2WET,M3.5.0,M10.5.0");
		// East Africa
		map.put("Africa/Addis_Ababa", "SAUST-3");
		map.put("Africa/Asmera", "SAUST-3");
		map.put("Africa/Dar_es_Salaam", "SAUST-3");
		map.put("Africa/Djibouti", "SAUST-3");
		map.put("Africa/Kampala", "SAUST-3");
		map.put("Africa/Khartoum", "SAUST-3");
		map.put("Africa/Mogadishu", "MEST-3");
		map.put("Africa/Nairobi", "SAUST-3");
		// Mideast
		map.put("Antarctica/Syowa", "SYOT-3");
		map.put("Asia/Aden", "SAUST-3");
		map.put("Asia/Baghdad", "SAUST-3");
		map.put("Asia/Bahrain", "BAH-3");
		map.put("Asia/Kuwait", "SAUST-3");
		map.put("Asia/Qatar", "SAUST-3");
		map.put("Asia/Riyadh", "SAUST-3");
		// The grouping comments have no effect on the result; this entry sits in the Mideast block
		// but carries an offset of 10 hours east, and HashMap keeps no insertion order anyway.
		map.put("Asia/Sakhalin", "EET-10EETDT,M3.5.0,M10.5.0");
		map.put("Europe/Moscow", "MEST-3MEDT,M3.5.0,M10.5.0");
		map.put("Indian/Antananarivo", "SAUST-3");
		map.put("Indian/Comoro", "SAUST-3");
		map.put("Indian/Mayotte", "SAUST-3");
		// The offset may carry minutes as hh:mm; "-03:30" puts local time three and a half hours
		// ahead of UTC.
		map.put("Asia/Tehran", "SAUST-03:30SAUDT,M3.5.0,M10.5.0");
		// This key was already put earlier with the same value; HashMap.put replaces the stored
		// value, so the entry stays "AST4" and the map holds one Barbados key.
		map.put("America/Barbados", "AST4");
		map.put("Asia/Aqtau", "WST-4WDT,M3.5.0,M10.5.0");
		map.put("Asia/Baku", "SAM-4SAM,M3.5.0,M10.5.0");
		map.put("Asia/Dubai", "WST-4");
		map.put("Asia/Muscat", "WST-4");
		map.put("Asia/Oral", "WST-4WDT,M3.5.0,M10.5.0");
		map.put("Asia/Tbilisi", "WST-4WDT,M3.5.0,M10.5.0");
		map.put("Asia/Yerevan", "YER-4YER,M3.5.0,M10.5.0");
		map.put("Europe/Samara", "SAMST-4SAMDT,M3.5.0,M10.5.0");
		map.put("Indian/Mahe", "SCT-4");
		map.put("Indian/Mauritius", "WST-4");
		map.put("Indian/Reunion", "WST-4");
		// "-4:30" shows that a one-digit hour is also accepted before the minutes, giving UTC plus
		// 4 hours 30 minutes.
		map.put("Asia/Kabul", "WST-4:30");
		map.put("Asia/Aqtobe", "PAKST-5PAKDT,M3.5.0,M10.5.0");
		map.put("Asia/Ashgabat", "PAKST-5");
		map.put("Asia/Ashkhabad", "PAKST-5");
		map.put("Asia/Bishkek", "PAKST-5PAKDT,M3.5.0,M10.5.0");
		map.put("Asia/Dushanbe", "PAKST-5");
		map.put("Asia/Karachi", "PAKST-5");
		map.put("Asia/Samarkand", "PAKST-5");
		map.put("Asia/Tashkent", "PAKST-5");
		map.put("Asia/Yekaterinburg", "PAKST-5PAKDT,M3.5.0,M10.5.0");
		map.put("Indian/Kerguelen", "PAKST-5");
		map.put("Indian/Maldives", "PAKST-5");
		map.put("Asia/Calcutta", "IND-05:30");
		// For "-5:45", 12:00 UTC is 17:45 local, the finest minute split used in the table.
		map.put("Asia/Katmandu", "NPT-5:45");
		map.put("Antarctica/Mawson", "MAW-6");
		map.put("Antarctica/Vostok", "VOST-6");
		map.put("Asia/Almaty", "TASHST-6TASHDT,M3.5.0,M10.5.0");
		map.put("Asia/Colombo", "TASHST-6");
		map.put("Asia/Dhaka", "DAK-6");
		map.put("Asia/Novosibirsk", "TASHST-6TASHDT,M3.5.0,M10.5.0");
		map.put("Asia/Omsk", "TASHST-6TASHDT,M3.5.0,M10.5.0");
		map.put("Asia/Qyzylorda", "QYZST-6QYZDT,M3.5.0,M10.5.0");
		map.put("Asia/Thimbu", "THI-6");
		map.put("Asia/Thimphu", "TASHST-6");
		map.put("Indian/Chagos", "IOT-6");
		map.put("Asia/Rangoon", "ARO-06:30");
		map.put("Indian/Cocos", "CCT-6:30");
		map.put("Antarctica/Davis", "DAV-7");
		map.put("Asia/Bangkok", "THAIST-7");
		map.put("Asia/Hovd", "WAUST-7");
		map.put("Asia/Jakarta", "THAIST-7");
		map.put("Asia/Krasnoyarsk", "THAIST-7THAIDT,M3.5.0,M10.5.0");
		map.put("Asia/Phnom_Penh", "THAIST-7");
		map.put("Asia/Pontianak", "THAIST-7");
		map.put("Asia/Saigon", "THAIST-7");
		map.put("Asia/Vientiane", "THAIST-7");
		map.put("Indian/Christmas", "CXT-7");
		map.put("Antarctica/Casey", "CAS-8");
		map.put("Asia/Brunei", "BRU-8");
		// Weekday 6 with an end in month 9 means daylight time runs from the last Saturday in
		// March to the last Saturday in September.
		map.put("Asia/Choibalsan", "WAUST-8WAUDT,M3.5.6,M9.5.6");
		map.put("Asia/Chongqing", "TAIST-8");
		map.put("Asia/Chungking", "TAIST-8");
		map.put("Asia/Harbin", "TAIST-8");
		map.put("Asia/Hong_Kong", "TAIST-8");
		// The rules are applied exactly as written. Here daylight time runs from the last Sunday
		// in March to the last Sunday in October, as for the other Siberian zones.
		map.put("Asia/Irkutsk", "WAUST-8WAUDT,M3.5.0,M10.5.0");
		map.put("Asia/Kashgar", "TAIST-8");
		map.put("Asia/Kuala_Lumpur", "TAIST-8");
		map.put("Asia/Kuching", "MYT-8");
		map.put("Asia/Macau", "WAUST-8");
		map.put("Asia/Makassar", "TAIST-8");
		map.put("Asia/Manila", "TAIST-8");
		map.put("Asia/Shanghai", "TAIST-8");
		map.put("Asia/Singapore", "TAIST-8");
		map.put("Asia/Taipei", "TAIST-8");
		map.put("Asia/Ujung_Pandang", "TAIST-8");
		map.put("Asia/Ulaanbaatar", "TAIST-8");
		map.put("Asia/Urumqi", "TAIST-8");
		map.put("Australia/Perth", "WST-8");
		map.put("Asia/Dili", "KORST-9");
		map.put("Asia/Jayapura", "KORST-9");
		map.put("Asia/Pyongyang", "KORST-9");
		map.put("Asia/Seoul", "KORST-9");
		map.put("Asia/Tokyo", "JST-9");
		map.put("Asia/Yakutsk", "YAKST-9MEDT,M3.5.0,M10.5.0");
		map.put("Pacific/Palau", "KORST-9");
		// Several Australian entries share an offset of 9 hours 30 minutes east, written with a
		// leading zero in the hour.
		map.put("Australia/Yancowinna", "CST-09:30");
		map.put("Australia/Adelaide", "CST-09:30");
		map.put("Australia/Broken_Hill", "EET-09:30");
		map.put("Australia/Darwin", "CST-09:30");
		map.put("Antarctica/DumontDUrville", "DDUT-10");
		map.put("Asia/Vladivostok", "EET-10EETDT,M3.5.0,M10.5.0");
		map.put("Australia/Brisbane", "EET-10");
		map.put("Australia/Canberra", "EET-10");
		map.put("Australia/Hobart", "EET-10");
		map.put("Australia/Lindeman", "EET-10");
		map.put("Australia/Melbourne", "EET-10");
		map.put("Australia/Sydney", "EET-10");
		map.put("Pacific/Guam", "EET-10");
		map.put("Pacific/Port_Moresby", "EET-10");
		map.put("Pacific/Saipan", "EET-10");
		map.put("Pacific/Truk", "EET-10");
		map.put("Pacific/Yap", "EET-10");
		// "-10:30" sets a half-hour offset with no daylight part, so the value never changes
		// during the year.
		map.put("Australia/Lord_Howe", "EET-10:30");
		map.put("Asia/Magadan", "EET-11EETDT,M3.5.0,M10.5.0");
		map.put("Pacific/Efate", "VUT-11");
		map.put("Pacific/Guadalcanal", "SBT-11");
		map.put("Pacific/Kosrae", "MET-11");
		map.put("Pacific/Noumea", "MET-11");
		map.put("Pacific/Ponape", "MET-11");
		map.put("Pacific/Norfolk", "NFT-11:30");
		map.put("Antarctica/McMurdo", "NZST-12");
		map.put("Antarctica/South_Pole", "NZST-12");
		map.put("Asia/Anadyr", "EET-12EETDT,M3.5.0,M10.5.0");
		map.put("Asia/Kamchatka", "EET-12EETDT,M3.5.0,M10.5.0");
		map.put("Pacific/Auckland", "NZST-12");
		map.put("Pacific/Fiji", "NZST-12");
		map.put("Pacific/Funafuti", "NZST-12");
		map.put("Pacific/Kwajalein", "NZST-12");
		map.put("Pacific/Majuro", "NZST-12");
		map.put("Pacific/Nauru", "NZST-12");
		map.put("Pacific/Tarawa", "NZST-12");
		map.put("Pacific/Wake", "WAKT-12");
		map.put("Pacific/Wallis", "NZST-12");
		// "-12:45" is 12 hours 45 minutes ahead of UTC: 00:00 UTC is 12:45 local.
		map.put("Pacific/Chatham", "NZST-12:45");
		map.put("Pacific/Enderbury", "PHOT-13");
		map.put("Pacific/Tongatapu", "TON-13");
		// "-14" is the furthest east offset in the table, 14 hours ahead, so 10:00 UTC is 00:00
		// the next day local.
		map.put("Pacific/Kiritimati", "PKT-14");
		// The exit trace is written only on a normal return, since nothing between the two trace
		// calls catches exceptions.
		Trace.trace(TRACE_MASKT, "<- TimeZoneTable.getTimeZoneTable");
		// The caller receives the only reference to the new map, so ownership passes fully to it.
		return map;
	}

	
	
	/**
	 * Package-private and final, and read by the constructor trace to tag the log.
	 */
	static final String CMVC = "154371";
	/**
	 * The trace mask passed to every Trace.trace call in this class, so turning that mask on or
	 * off controls all of its trace output.
	 */
	private static final String TRACE_MASKT = "EINSTZTT";
	/**
	 * A further trace mask kept alongside TRACE_MASKT with a value of the same pattern.
	 */
	private static final String TRACE_MASKF = "EINSTZTF";
	/**
	 * A further trace mask of the same pattern, declared with the other two.
	 */
	private static final String TRACE_MASKD = "EINSTZTD";
}
