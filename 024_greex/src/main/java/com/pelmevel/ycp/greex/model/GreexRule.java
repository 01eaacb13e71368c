package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A rule: if all its conditions hold it returns its output, otherwise its default output.
 * <pre>
 * &lt;Rule id="R1" priority="1" returnType="String" decisionTable="N"&gt;
 *   &lt;If&gt;
 *     &lt;Condition name="c1"&gt;&lt;Expression&gt;fn:equals(fn:evalXPath("/Order/@Status"),"1100")&lt;/Expression&gt;&lt;/Condition&gt;
 *   &lt;/If&gt;
 *   &lt;Then&gt;&lt;Output value="A"/&gt;&lt;/Then&gt;
 *   &lt;Else&gt;&lt;Output value="B"/&gt;&lt;/Else&gt;
 * &lt;/Rule&gt;
 * </pre>
 * In a decision table (decisionTable="Y") the quoted constants hold one value per row ("a|b|c"),
 * Then holds one Output per row, and the output of the first matching row is returned.
 */
public class GreexRule {
    public static final String RULE = "Rule";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PRIORITY = "priority";
    public static final String RETURN_TYPE = "returnType";
    public static final String DECISION_TABLE = "decisionTable";
    public static final String IF = "If";
    public static final String THEN = "Then";
    public static final String ELSE = "Else";
    public static final String OUTPUT = "Output";
    public static final String VALUE = "value";
    /**
     * Attribute of the result element that carries the output.
     */
    public static final String OUTPUT_ATTR = "output";
    /**
     * Stands for a modifiable constant in the readable XML.
     */
    public static final String MODIFIABLE_PARAM_MARK = "<mp:>";

    /**
     * Only the exact text "Y" makes a decision table. "y" or "Yes" does not.
     */
    public boolean descionTable = false;

    private String id;
    private String name;
    private int priority;
    private String returnType;
    /**
     * Stays at -1 until setRowCount is called.
     */
    private int rowCount = -1;
    private List conditions;
    private List modifiableParams;
    private List output;
    private List defaultOutput;

    GreexRule(Element ruleEle) {
        this.id = ruleEle.getAttribute(ID);
        this.name = ruleEle.getAttribute(NAME);
        String p = ruleEle.getAttribute(PRIORITY);
        // A missing priority becomes Integer.MAX_VALUE. Non-numeric text throws
        // NumberFormatException. getXMLString omits MAX_VALUE, so an explicit priority of
        // 2147483647 is not written back.
        this.priority = GreexUtils.isVoid(p) ? Integer.MAX_VALUE : Integer.parseInt(p.trim());
        this.returnType = ruleEle.getAttribute(RETURN_TYPE);
        // Must be known before the expressions are parsed, as constants are read differently in a
        // decision table.
        this.descionTable = "Y".equals(ruleEle.getAttribute(DECISION_TABLE));
        this.conditions = new ArrayList();
        this.modifiableParams = new ArrayList();
        // A missing Then or Else gives an empty list, not null.
        this.output = readOutputs(GreexXmlUtils.getChild(ruleEle, THEN));
        this.defaultOutput = readOutputs(GreexXmlUtils.getChild(ruleEle, ELSE));
        Element ifEle = GreexXmlUtils.getChild(ruleEle, IF);
        if (ifEle != null) {
            for (Node n = ifEle.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Only direct Condition children are read, and other elements under If are
                // ignored.
                if (n.getNodeType() == Node.ELEMENT_NODE && Condition.CONDITION.equals(n.getNodeName()))
                    conditions.add(new Condition(this, (Element) n));
            }
        }
    }

    private List readOutputs(Element parent) {
        List list = new ArrayList();
        if (parent == null)
            return list;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && OUTPUT.equals(n.getNodeName()))
                list.add(((Element) n).getAttribute(VALUE));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }

    public String getReturnType() {
        return returnType;
    }

    public List getConditions() {
        return conditions;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void addModifiableParam(ModifiableParam param) {
        modifiableParams.add(param);
    }

    public ModifiableParam getModifiableParam(int index) {
        return (ModifiableParam) modifiableParams.get(index);
    }

    public int getModifiableParamSize() {
        return modifiableParams.size();
    }

    /**
     * Then outputs: one per row in a decision table.
     */
    public List getOutput() {
        return output;
    }

    public List getDefaultOutput() {
        return defaultOutput;
    }

    /**
     * Sets the output of the context's UI row in a decision table, else the single output.
     */
    public void setOutput(GreexContext ctx, String value) {
        // An index past the end appends. Setting UI row 5 on two outputs stores the value at
        // position 2, not 5.
        setValue(output, descionTable ? ctx.getRowUI() : 0, value);
    }

    public void addOutput(GreexContext ctx, String value) {
        output.add(value);
    }

    public void setDeault(String value) {
        // Only the first default output is ever set. evaluate reads only that one.
        setValue(defaultOutput, 0, value);
    }

    private void setValue(List list, int index, String value) {
        // An index at or beyond the size appends instead of throwing, so the list grows by at most
        // one.
        if (index < list.size())
            list.set(index, value);
        else
            list.add(value);
    }

    /**
     * Removes the context's UI row from the decision table values and outputs.
     */
    public void deleteParams(GreexContext ctx) {
        // The same row is removed from every modifiable constant and from the outputs, keeping
        // values and outputs row-aligned. A row past the outputs leaves the outputs unchanged.
        int row = ctx.getRowUI();
        for (int i = 0; i < modifiableParams.size(); i++) {
            getModifiableParam(i).deleteParam(row);
        }
        if (row < output.size())
            output.remove(row);
    }

    /**
     * Returns an Output element whose output attribute holds the chosen output; it has no
     * attribute when no output applies.
     */
    public Element evaluate(GreexContext ctx) {
        // Each evaluation returns the root of a new document.
        Document doc = GreexXmlUtils.createDocument(OUTPUT);
        Element result = doc.getDocumentElement();
        boolean matched = true;
        // Conditions are joined by AND and checking stops at the first false one. With no
        // conditions, the rule matches.
        for (int i = 0; i < conditions.size() && matched; i++) {
            matched = ((Condition) conditions.get(i)).evaluate(ctx);
        }
        String value = null;
        if (matched) {
            // A matching decision table condition leaves the context at the matching row.
            int index = descionTable ? ctx.getRow() : 0;
            // A matching row with no output leaves value null, so no attribute is set.
            if (index < output.size())
                value = (String) output.get(index);
        }
        else if (!defaultOutput.isEmpty()) {
            // Only the first Else output is used. Further ones are ignored.
            value = (String) defaultOutput.get(0);
        }
        // A void output, such as "" or spaces, is treated the same as no output.
        if (!GreexUtils.isVoid(value))
            result.setAttribute(OUTPUT_ATTR, value);
        GreexLogUtil.log(ctx, GreexLogUtil.createLogData(1, "rule " + id + " matched=" + matched + " output=" + value));
        return result;
    }

    /**
     * The rule written back in the layout it is read from.
     */
    public String getXMLString() {
        // If is always written even when empty, and decisionTable is always written, as "N" when
        // false. Else is written only when defaults exist.
        Document doc = GreexXmlUtils.createDocument(RULE);
        Element ruleEle = doc.getDocumentElement();
        ruleEle.setAttribute(ID, id);
        if (!GreexUtils.isVoid(name))
            ruleEle.setAttribute(NAME, name);
        if (priority != Integer.MAX_VALUE)
            ruleEle.setAttribute(PRIORITY, String.valueOf(priority));
        if (!GreexUtils.isVoid(returnType))
            ruleEle.setAttribute(RETURN_TYPE, returnType);
        ruleEle.setAttribute(DECISION_TABLE, descionTable ? "Y" : "N");
        Element ifEle = GreexXmlUtils.createChild(ruleEle, IF);
        for (int i = 0; i < conditions.size(); i++) {
            ((Condition) conditions.get(i)).serialize2Xml(ifEle);
        }
        writeOutputs(GreexXmlUtils.createChild(ruleEle, THEN), output);
        if (!defaultOutput.isEmpty())
            writeOutputs(GreexXmlUtils.createChild(ruleEle, ELSE), defaultOutput);
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // With no XML declaration, the text can be embedded in another document.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        }
        catch (Exception e) {
            throw new RuntimeException("Could not write rule " + id, e);
        }
    }

    private void writeOutputs(Element parent, List values) {
        for (int i = 0; i < values.size(); i++) {
            GreexXmlUtils.createChild(parent, OUTPUT).setAttribute(VALUE, (String) values.get(i));
        }
    }

    /**
     * Readable text of the whole rule with ids; each modifiable constant is shown as the
     * &lt;mp:&gt; mark, in a decision table the default output instead.
     */
    public String getReadableXML(GreexContext ctx) {
        StringBuffer buffer = new StringBuffer("If\n");
        for (int i = 0; i < conditions.size(); i++) {
            buffer.append(((Condition) conditions.get(i)).getReadableText(ctx, 1, true)).append("\n");
        }
        String text = buffer.toString();
        if (!descionTable) {
            // from moves past each mark, so constants are replaced in order. Two constants "5" in
            // "a=5 b=5" replace the first and second occurrence in turn. A constant that is not
            // found is skipped and does not move from.
            int from = 0;
            for (int i = 0; i < modifiableParams.size(); i++) {
                String value = getModifiableParam(i).getParam();
                int pos = text.indexOf(value, from);
                if (pos == -1)
                    continue;
                text = text.substring(0, pos) + MODIFIABLE_PARAM_MARK + text.substring(pos + value.length());
                from = pos + MODIFIABLE_PARAM_MARK.length();
            }
        }
        buffer = new StringBuffer(text);
        // Then is shown only when the row has an output. In a decision table the row is the
        // context's UI row.
        int row = descionTable ? ctx.getRowUI() : 0;
        if (row >= 0 && row < output.size())
            buffer.append("Then Return ").append(output.get(row)).append("\n");
        // In a decision table, the default output is shown as the mark.
        if (!defaultOutput.isEmpty())
            buffer.append("Else Return ").append(descionTable ? MODIFIABLE_PARAM_MARK : defaultOutput.get(0)).append("\n");
        return buffer.toString();
    }
}
