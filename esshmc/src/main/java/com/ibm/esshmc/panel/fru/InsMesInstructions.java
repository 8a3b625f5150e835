/*
 * Builds an instruction panel whose text is chosen by installType. Load runs the base load,
 * compares installType with a fixed set of codes and sets localized text. For most codes that text
 * is a lead-in string, the location code and the shared insmesinst trailer. The three-argument
 * constructor also supplies cecMtms, which only the insMemory text reads. Help, Cancel and the
 * ButtonPrevious control are hidden whichever code matched.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class InsMesInstructions extends TextOnlyDataBean {

String locationCode;
String installType;
String cecMtms;

public InsMesInstructions() {
}

public InsMesInstructions(String locationCode, String installType) {
	this.locationCode = locationCode;
	this.installType  = installType;
}

public InsMesInstructions(String cecMtms, String locationCode, String installType) {
	this.locationCode = locationCode;
	this.installType  = installType;
	this.cecMtms      = cecMtms;
}

public void load() {
	super.load();

	// These are separate ifs and the codes are distinct, so at most one matches; a code that
	// matches none leaves the text as the base load set it. equals is called on installType, so it
	// must be non-null here.
	if (installType.equals("insse")) {
		setText(this.getString("_mm.insse.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("rmvse")) {
		setText(this.getString("_mm.rmvse.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("insha")) {
		setText(this.getString("_mm.insha.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("rmvha")) {
		setText(this.getString("_mm.rmvha.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("insda")) {
		setText(this.getString("_mm.insda.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("rmvda")) {
		setText(this.getString("_mm.rmvda.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	// Example: cecMtms "M1" and locationCode "L2" give insmemory1 text, then " M1, ", then
	// insmemory2 text, " L2", then the trailer.
	if (installType.equals("insMemory")) {
		setText(this.getString("_mm.insmemory1.text") + " " + cecMtms + ", " 
			+ this.getString("_mm.insmemory2.text") + " " + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("insddms")) {
		setText(this.getString("_mm.insddms.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	// insrack and modconv leave out the location code and join only the lead-in and trailer.
	if (installType.equals("insrack")) {
		setText(this.getString("_mm.insrack.text") + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("insdpm")) {
		setText(this.getString("_mm.insdpm.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("insobm")) {
		setText(this.getString("_mm.insobm.text") + locationCode + this.getString("_mm.insmesinst.text"));
	}

	if (installType.equals("modconv")) {
		setText(this.getString("_mm.modconv.text") + this.getString("_mm.insmesinst.text"));
	}

	hideHelpButton();
	hideCancelButton();
	hideControl( "ButtonPrevious");
}

}
