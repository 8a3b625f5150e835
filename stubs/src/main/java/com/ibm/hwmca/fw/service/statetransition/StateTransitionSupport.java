// Stand-in for the console's rules-file support (com.ibm.hwmca.fw.service.statetransition.StateTransitionSupport).
// A rules file is XML:
//   <rules>
//     <variable name="CURRENT_STATE_VARIABLE" value="START"/>
//     <rule name="SETLOCK" effector="fully.qualified.EffectorClass">
//       <condition variable="CURRENT_STATE_VARIABLE" value="START|OTHER"/>   (value is one of the listed)
//       <condition sensor="fully.qualified.SensorClass" value="CONTINUE"/>
//       <condition variable="X" not="Y"/>                                     (value is none of the listed)
//     </rule>
//   </rules>
package com.ibm.hwmca.fw.service.statetransition;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StateTransitionSupport {
    public static Context parseRules(File file, Context parent) throws ValueException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new ValueException("cannot read rules " + file + ": " + e.getMessage());
        }
        Context context = new Context(parent);
        NodeList vars = doc.getElementsByTagName("variable");
        for (int i = 0; i < vars.getLength(); i++) {
            Element v = (Element) vars.item(i);
            context.addVariable(new Variable(v.getAttribute("name"), v.getAttribute("value")));
        }
        NodeList rules = doc.getElementsByTagName("rule");
        for (int i = 0; i < rules.getLength(); i++) {
            Element r = (Element) rules.item(i);
            Context.Rule rule = new Context.Rule(r.getAttribute("name"),
                    r.hasAttribute("effector") ? r.getAttribute("effector") : null);
            NodeList conds = r.getElementsByTagName("condition");
            for (int j = 0; j < conds.getLength(); j++) {
                Element c = (Element) conds.item(j);
                rule.conditions.add(new String[] { c.getAttribute("variable"), c.getAttribute("sensor"),
                        c.hasAttribute("not") ? c.getAttribute("not") : c.getAttribute("value"),
                        c.hasAttribute("not") ? "not" : "is" });
            }
            context.getRules().add(rule);
        }
        return context;
    }

    public static Engine createEngine() {
        return new Engine();
    }
}
