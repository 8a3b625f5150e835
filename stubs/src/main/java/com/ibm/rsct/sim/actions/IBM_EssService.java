// Part of the RMC stand-in (com.ibm.rsct): the service locks of class IBM.EssService. The class actions
// setServiceLock / resetServiceLock take [hmcNumber, lockOwner, lockIndicator, associatedLocationCode].
// A part with a service object (a resource naming its associatedResourceClass) holds its lock in the
// object's serviceLockIndicator {hmcNumber, lockOwner, lockIndicator} (all empty: not locked); a lock
// on a location without a service object is a resource of its own, dropped when reset. Locking a
// location already locked answers error 2, unless the lock's owner locks it again (it holds); resetServiceLock frees
// only a lock the console and owner given hold.
// runResourceAction [action, serviceObjectLocation, {partLocation, ...}]: an application, system or FRU level
// Deactivate(Repair, ...) takes the part at partLocation (none given: the service object's location) out of use: a
// power part in service mode (its serviceMode 1), a part whose class names an outOfUseState in that state; Activate
// brings it back (0), after it finds the part fitted there in an install: an empty slot whose service object names
// the class it takes (slotResourceClass) holds a new part of that class (as the first of the class whose location
// shares the slot's enclosure), its service object naming it; a module slot <location>-<slot> of the part at the
// service object's location adds the module's bit (the part's class attribute module<slot>) to the part's
// modulesInstalled. Verify answers an error while the part is not back in use from a deactivate at its level or a
// lower one (fru, system, application: a part the application level took out may be verified at system level first).
// runClassAction [action, domain, class, {location or physicalId, ...}, {}]: an MES install's
// systemLevelActivateInstall brings the parts named that the class does not hold yet into the domain's image
// (available, located and identified by the name given), each with a service object in the domain; DDMs take
// the place of their slot's IBM.EssBaffle (its attributes, DA pair and enclosure) and its service object. An
// MES remove's systemLevelDeactivateRemove takes the class's parts named out of the machine (their service
// objects stay, as the service action holds them).
// displayServiceEffect [serviceAction, {location, ...}]: Non concurrent when the parts at the locations take
// ranks or host ports offline: a DA whose partner on its DA pair is not available (OpState 1 and state 0: not out
// of use by another service action) or serviced too takes the ranks of the pair's DDMs, an HA its available ports; none: Concurrent.
package com.ibm.rsct.sim.actions;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McErrNumException;
import com.ibm.rsct.sim.ActionHandler;
import com.ibm.rsct.sim.Machine;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt32Array;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IBM_EssService implements ActionHandler {
    private static final String[] FIELDS = {"hardwareManagementConsoleNumber", "lockOwner", "serviceLockIndicator", "associatedLocationCode"};
    private static final List LEVELS = java.util.Arrays.asList(new String[] {"fru", "system", "application"});
    private static final Map TAKEN = new HashMap();   // a part's location -> the lowest level that took it out of use

    public void invoke(String action, Map attributes, CtStructuredData input, Map answer) {
        Machine m = Machine.get();
        Machine.RClass c = m.cls("IBM.EssService");
        if (action.equals("runResourceAction")) {
            String act = input.getData(0).toString(), step = act.replaceFirst("^(application|system|fru)Level(Deactivate|Activate|Verify).*", "$2");
            if (step.equals(act)) return;
            Object[] parts = ((CtArray) input.getData(2)).getData();
            String part = parts.length > 0 ? parts[0].toString() : input.getData(1).toString();
            int level = LEVELS.indexOf(act.replaceFirst("Level.*", "")), taken = TAKEN.containsKey(part) ? ((Integer) TAKEN.get(part)).intValue() : level;
            if (step.equals("Deactivate")) TAKEN.put(part, new Integer(Math.min(level, taken)));
            if (step.equals("Activate")) {
                TAKEN.remove(part);
                fit(m, part, input.getData(1).toString());
            }
            for (Iterator i = m.find("IBM.EssService", "associatedLocationCode=='" + part + "'").iterator(); i.hasNext();) {
                Machine.RClass pc = m.cls(((Machine.Resource) i.next()).attrs.get("associatedResourceClass").toString());
                CtInt32 out = (CtInt32) pc.classAttrs.get("outOfUseState");
                for (Iterator j = m.find(pc.name, "locationCode=='" + part + "'").iterator(); j.hasNext();) {
                    Machine.Resource r = (Machine.Resource) j.next();
                    boolean power = r.attrs.containsKey("serviceMode");
                    if (!power && out == null) continue;
                    if (step.equals("Verify") && taken <= level && !String.valueOf(r.attrs.get(power ? "serviceMode" : "state")).equals("0")) {
                        throw new McErrNumException(1, "The part at " + part + " is not back in use.");
                    }
                    int v = step.equals("Deactivate") ? power ? 1 : out.getData() : 0;
                    if (!step.equals("Verify")) m.set(pc, r, new McAttribute[] {power ? new McAttribute("serviceMode", 0, new CtUint32(v))
                            : new McAttribute("state", 0, new CtInt32(v))});
                }
            }
            return;
        }
        if (action.equals("runClassAction")) {
            classAction(m, c, input.getData(0).toString(), input.getData(1).toString(), input.getData(2).toString(),
                    ((CtArray) input.getData(3)).getData());
            return;
        }
        if (action.equals("displayServiceEffect")) {
            serviceEffect(m, ((CtArray) input.getData(1)).getData(), answer);
            return;
        }
        String location = input == null || input.getData(3) == null ? null : input.getData(3).toString();
        List at = new ArrayList();
        for (Iterator i = c.resources.iterator(); i.hasNext();) {
            Machine.Resource r = (Machine.Resource) i.next();
            Object loc = r.attrs.get("associatedLocationCode");
            if (action.equals("resetAllServiceLocks") || loc != null && loc.toString().equals(location)) at.add(r);
        }
        if (action.equals("setServiceLock")) {
            Machine.Resource object = null;
            for (Iterator i = at.iterator(); i.hasNext();) {
                Machine.Resource r = (Machine.Resource) i.next();
                String owner = !locked(r) ? null : isServiceObject(r) ? indicator(r)[1] : String.valueOf(r.attrs.get("lockOwner"));
                if (owner != null && owner.equals(input.getData(1).toString())) return;   // its owner's own lock: held
                if (owner != null) throw new McErrNumException(2, "The service lock of " + location + " is held by " + owner + ".");
                if (isServiceObject(r)) object = r;
            }
            if (object != null) {
                m.set(c, object, new McAttribute[] {new McAttribute("serviceLockIndicator", 0, new CtArray(19, new CtString[] {
                        new CtString(input.getData(0).toString()), new CtString(input.getData(1).toString()),
                        new CtString(input.getData(2).toString())}))});
                return;
            }
            McAttribute[] a = new McAttribute[FIELDS.length];
            for (int i = 0; i < a.length; i++) a[i] = new McAttribute(FIELDS[i], 0, input.getData(i));
            m.define(c, a);
        } else if (action.startsWith("reset")) {
            for (Iterator i = at.iterator(); i.hasNext();) {
                Machine.Resource r = (Machine.Resource) i.next();
                String[] holder = isServiceObject(r) ? indicator(r)
                        : new String[] {String.valueOf(r.attrs.get(FIELDS[0])), String.valueOf(r.attrs.get(FIELDS[1]))};
                if (action.equals("resetServiceLock") && locked(r) && !(holder[0].equals(input.getData(0).toString())
                        && holder[1].equals(input.getData(1).toString()))) continue;   // another console's or owner's lock
                if (!isServiceObject(r)) {
                    m.undefine(r);
                } else if (locked(r)) {
                    m.set(c, r, new McAttribute[] {new McAttribute("serviceLockIndicator", 0,
                            new CtArray(19, new CtString[] {new CtString(""), new CtString(""), new CtString("")}))});
                }
            }
        }
    }

    private static void classAction(Machine m, Machine.RClass c, String action, String domain, String cls, CtDataType[] parts) {
        if (action.equals("systemLevelActivateInstall") && cls.equals("IBM.EssDDM")) {
            installDdms(m, parts);
            return;
        }
        List all = m.find(cls, null);
        boolean ids = !all.isEmpty() && ((Machine.Resource) all.get(0)).attrs.containsKey("physicalId");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].toString();
            List at = m.find(cls, "locationCode=='" + part + "'" + (ids ? " || physicalId=='" + part + "'" : ""));
            if (action.equals("systemLevelDeactivateRemove")) {
                for (Iterator j = at.iterator(); j.hasNext();) m.undefine((Machine.Resource) j.next());
            } else if (action.equals("systemLevelActivateInstall") && at.isEmpty()) {
                List images = m.find("IBM.EssStorageFacilityImage", "ActivePeerDomain=='" + domain + "'");
                if (images.isEmpty()) throw new McErrNumException(2, "No storage facility image has the domain " + domain + ".");
                Map image = ((Machine.Resource) images.get(0)).attrs;
                CtDataType sf = (CtDataType) image.get("storageFacilityMTMS");
                List a = new ArrayList(java.util.Arrays.asList(new McAttribute[] {new McAttribute("Name", 0, new CtString(part)),
                    new McAttribute("locationCode", 0, new CtString(part)), new McAttribute("storageFacilityMTMS", 0, sf),
                    new McAttribute("storageFacilityImageMTMS", 0, (CtDataType) image.get("storageFacilityImageMTMS")),
                    new McAttribute("ActivePeerDomain", 0, new CtString(domain)), new McAttribute("state", 0, new CtInt32(0)),
                    new McAttribute("serviceState", 0, new CtInt32(0)), new McAttribute("OpState", 0, new CtInt32(1))}));
                if (ids) a.add(new McAttribute("physicalId", 0, new CtString(part)));
                m.define(m.cls(cls), (McAttribute[]) a.toArray(new McAttribute[a.size()]));
                if (!m.find("IBM.EssService", "associatedLocationCode=='" + part + "'").isEmpty()) continue;
                CtString loc = new CtString(part);
                m.define(c, new McAttribute[] {new McAttribute("Name", 0, new CtString(part + " service")),
                        new McAttribute("associatedResourceClass", 0, new CtString(cls)), new McAttribute("associatedLocationCode", 0, loc),
                        new McAttribute("associatedDomainName", 0, new CtString(domain)), new McAttribute("associatedResourceHandle", 0, loc),
                        new McAttribute("serviceLockIndicator", 0, new CtArray(19, new CtString[] {new CtString(""), new CtString(""), new CtString("")})),
                        new McAttribute("storageFacilityMTMS", 0, sf)});
            }
        }
    }

    private static void fit(Machine m, String part, String object) {
        for (Iterator i = m.find("IBM.EssService", "associatedLocationCode=='" + part + "'").iterator(); i.hasNext();) {
            Machine.Resource so = (Machine.Resource) i.next();
            Object cls = so.attrs.get("slotResourceClass");
            if (cls == null || cls.toString().equals(so.attrs.get("associatedResourceClass").toString())) continue;
            List like = m.find(cls.toString(), "locationCode like '" + part.substring(0, part.lastIndexOf('-') + 1) + "%'");
            Map a = new LinkedHashMap(like.isEmpty() ? new HashMap() : ((Machine.Resource) like.get(0)).attrs);
            a.put("Name", new CtString(part));
            a.put("locationCode", new CtString(part));
            List attrs = new ArrayList();
            for (Iterator k = a.entrySet().iterator(); k.hasNext();) {
                Map.Entry e = (Map.Entry) k.next();
                attrs.add(new McAttribute((String) e.getKey(), 0, (CtDataType) e.getValue()));
            }
            m.define(m.cls(cls.toString()), (McAttribute[]) attrs.toArray(new McAttribute[attrs.size()]));
            m.set(m.cls("IBM.EssService"), so, new McAttribute[] {new McAttribute("associatedResourceClass", 0, (CtDataType) cls),
                new McAttribute("associatedResourceHandle", 0, new CtString(part))});
        }
        if (!part.startsWith(object + "-")) return;
        for (Iterator i = m.find("IBM.EssService", "associatedLocationCode=='" + object + "'").iterator(); i.hasNext();) {
            Machine.RClass pc = m.cls(((Machine.Resource) i.next()).attrs.get("associatedResourceClass").toString());
            CtInt32 bit = (CtInt32) pc.classAttrs.get("module" + part.substring(object.length() + 1));
            for (Iterator j = m.find(pc.name, "locationCode=='" + object + "'").iterator(); bit != null && j.hasNext();) {
                Machine.Resource r = (Machine.Resource) j.next();
                m.set(pc, r, new McAttribute[] {new McAttribute("modulesInstalled", 0,
                        new CtInt32(((CtInt32) r.attrs.get("modulesInstalled")).getData() | bit.getData()))});
            }
        }
    }

    private static void installDdms(Machine m, CtDataType[] locations) {
        for (int i = 0; i < locations.length; i++) {
            String at = "locationCode=='" + locations[i] + "'";
            for (Iterator j = m.find("IBM.EssBaffle", at).iterator(); j.hasNext();) {
                Machine.Resource baffle = (Machine.Resource) j.next();
                List a = new ArrayList();
                for (Iterator k = baffle.attrs.entrySet().iterator(); k.hasNext();) {
                    Map.Entry e = (Map.Entry) k.next();
                    if (!e.getKey().equals("Name")) a.add(new McAttribute((String) e.getKey(), 0, (CtDataType) e.getValue()));
                }
                a.add(new McAttribute("Name", 0, new CtString("DDM" + m.find("IBM.EssDDM", null).size())));
                a.add(new McAttribute("state", 0, new CtInt32(0)));
                a.add(new McAttribute("OpState", 0, new CtInt32(1)));
                m.undefine(baffle);
                m.define(m.cls("IBM.EssDDM"), (McAttribute[]) a.toArray(new McAttribute[a.size()]));
            }
            for (Iterator j = m.find("IBM.EssService", "associatedLocationCode=='" + locations[i] + "'").iterator(); j.hasNext();) {
                m.set(m.cls("IBM.EssService"), (Machine.Resource) j.next(), new McAttribute[] {
                    new McAttribute("associatedResourceClass", 0, new CtString("IBM.EssDDM"))});
            }
        }
    }

    private static void serviceEffect(Machine m, CtDataType[] locations, Map answer) {
        List out = new ArrayList(), parts = new ArrayList(), ranks = new ArrayList(), names = new ArrayList(), ports = new ArrayList(),
                one = new ArrayList();
        for (int i = 0; i < locations.length; i++) out.add(locations[i].toString());
        for (int i = 0; i < locations.length; i++) {
            int lost = ranks.size() + ports.size();
            for (Iterator j = m.find("IBM.EssDA", "locationCode=='" + locations[i] + "'").iterator(); j.hasNext();) {
                String pair = "daPair==" + ((Machine.Resource) j.next()).attrs.get("daPair");
                boolean partner = false;
                for (Iterator k = m.find("IBM.EssDA", pair).iterator(); k.hasNext();) {
                    Map a = ((Machine.Resource) k.next()).attrs;
                    partner |= !out.contains(a.get("locationCode").toString()) && String.valueOf(a.get("OpState")).equals("1")
                            && String.valueOf(a.get("state")).equals("0");
                }
                for (Iterator k = m.find("IBM.EssDDM", pair).iterator(); !partner && k.hasNext();) {
                    String rank = ((Machine.Resource) k.next()).attrs.get("rank").toString();
                    if (!names.contains(rank) && names.add(rank)) ranks.add(new CtString(rank));
                }
            }
            boolean ha = !m.find("IBM.EssHA", "locationCode=='" + locations[i] + "'").isEmpty();
            for (Iterator j = m.find("IBM.EssHAPort", null).iterator(); ha && j.hasNext();) {
                Map a = ((Machine.Resource) j.next()).attrs;
                if (a.get("locationCode").toString().startsWith(locations[i] + "-") && String.valueOf(a.get("OpState")).equals("1")) {
                    ports.add(a.get("locationCode"));
                }
            }
            if (ranks.size() + ports.size() > lost) {
                parts.add(new CtString(locations[i].toString()));
                one.add(new CtInt32(1));
            }
        }
        answer.put("EffectType", new CtString(parts.isEmpty() ? "Concurrent" : "Non concurrent"));
        answer.put("NumRanks", new CtInt32(ranks.size()));
        answer.put("RankEffect", new CtArray(19, (CtDataType[]) ranks.toArray(new CtDataType[0])));
        answer.put("NumPorts", new CtInt32(ports.size()));
        answer.put("PortEffect", new CtArray(19, (CtDataType[]) ports.toArray(new CtDataType[0])));
        answer.put("NumFrus", new CtInt32(parts.size()));
        answer.put("FRUNum", new CtArray(19, (CtDataType[]) parts.toArray(new CtDataType[0])));
        answer.put("NumNonConcur", new CtInt32Array((CtDataType[]) one.toArray(new CtDataType[0])));
        answer.put("NonConCurLoc", new CtArray(19, (CtDataType[]) parts.toArray(new CtDataType[0])));
        answer.put("NumNotAllowed", new CtInt32Array(new CtDataType[0]));
        answer.put("NotAllowedLoc", new CtArray(19, new CtDataType[0]));
    }

    private static boolean isServiceObject(Machine.Resource r) {
        return r.attrs.containsKey("associatedResourceClass");
    }

    private static String[] indicator(Machine.Resource r) {
        Object v = r.attrs.get("serviceLockIndicator");
        if (!(v instanceof CtArray)) return new String[0];
        Object[] e = (Object[]) ((CtArray) v).getData();
        String[] s = new String[e.length];
        for (int i = 0; i < e.length; i++) s[i] = e[i] == null ? "" : e[i].toString();
        return s;
    }

    private static boolean locked(Machine.Resource r) {
        if (!isServiceObject(r)) return true;
        String[] s = indicator(r);
        for (int i = 0; i < s.length; i++) if (s[i].length() == 0) return false;
        return s.length == 3;
    }
}
