/*
 * Stores attributes in a map whose keys can be paths such as "user.roles[#1].id", "roles[admin]"
 * or "users[type=x]". The path is split on ".", "[" and "]", and traversePath (reads) or setPath
 * (writes and removes) walks nested ValueObjects, Maps and Lists. Writes create missing
 * ValueObjects and lists on the way, and each created child records its position from the root in
 * pathToRoot. When savePath is on, get returns an EvalList built from the object one step above
 * the last dot, and caches it in evalListMap. setTokenizerMap and setTokenizerPathMap must be
 * called before createEvalListMap, or it does nothing.
 */
package oracle.iam.policyengine.vo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TimeZone;

import oracle.iam.policyengine.exception.ValueObjectException;
import oracle.iam.policyengine.vo.conditions.EvalList;
import oracle.iam.policyengine.vo.conditions.StringTokenizerTS;

/**
 * Implements Map by delegating to _attributes, which stays null until the first write. size,
 * isEmpty and containsKey report an empty map while it is null. containsKey and containsValue look
 * only at local keys and values, while get, put and remove resolve paths.
 */
public class ValueObject implements Map, Serializable {
    private static final long serialVersionUID = -2374956583821591677L;

    /**
     * Same as put, but the previous value at the path is discarded.
     */
    public void add(String path, Object value) {
        put(path, value);
    }

    /**
     * A String counts only if it is exactly "true", so "TRUE" gives false. A Number is cut to int
     * first, so 0.5 gives false. Any other type, or a missing value, gives false.
     */
    public boolean getBoolean(String name) {
        boolean truth = false;

        Object v = get(name);
        if (v instanceof Boolean) {
            Boolean b = (Boolean)v;
            truth = b.booleanValue();
        }
        else if (v instanceof String) {
            String s = (String)v;
            truth = s.equals("true");
        }
        else if (v instanceof Number) {
            int ival = ((Number)v).intValue();
            truth = ival != 0;
        }

        return truth;
    }

    /**
     * Parse failures are swallowed here and give null, because the flag passed is false.
     */
    public Date getDate(String name) {
        Date date = null;
        try {
            date = getDate(name, false);
        }
        catch (ValueObjectException toe) { // should not happen
        }

        return date;
    }

    /**
     * A Date is returned as stored and a String goes through stringToDate. Both ParseException and
     * NumberFormatException from a bad string either become ValueObjectException or give null,
     * depending on throwExceptions. Other types give null.
     */
    public Date getDate(String name, boolean throwExceptions) throws ValueObjectException{
        Date date = null;
        Object value = get(name);

        if (value != null) {
            if (value instanceof Date) {
                date = (Date)value;
            }
            else if (value instanceof String) {
                String s = value.toString();
                try {
                    date = stringToDate(s);
                }
                catch (ParseException | NumberFormatException pe) {
                    if (throwExceptions) {
                        throw new ValueObjectException("Invalid date format: " + s);
                    }
                }
            }
        }

        return date;
    }

    /**
     * The static getInt does the conversion, so this can throw NumberFormatException or
     * UnsupportedOperationException, and a missing value gives 0.
     */
    public int getInt(String name) {
        Object v = get(name);
        return getInt(v);
    }

    /**
     * A stored List is returned as the same instance, so changes to it change this object. A
     * String is split on commas, so "a, b,c" gives [a, b, c]. An empty string and any other type
     * give null.
     */
    public List getList(String name) {
        List value = null;
        Object o = get(name);

        if (o instanceof List) {
            value = (List)o;
        }
        else if (o instanceof String) {
            value = decodeCommaString((String)o);
        }

        return value;
    }
    
    /**
     * Builds a new list holding the toString form of each element, keeping null elements as null.
     * The stored list is left as it was.
     */
    public List getListOfStrings(String name) {
        List list = getList(name);
        if (list != null) {
            List stringList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (o != null) {
                    o = o.toString();
                }
                stringList.add(o);
            }
            list = stringList;
        }

        return list;
    }

    /**
     * Unlike getInt, a string with a fraction such as "12.5" is not cut; Long.parseLong throws
     * NumberFormatException. Types other than Number and String throw
     * UnsupportedOperationException.
     */
    public long getLong(String name) {
        long value = 0;
        Object v = get(name);

        if (v instanceof Number) {
            value = ((Number)v).longValue();
        }
        else if (v instanceof String) {
            String s = (String)v;
            value = Long.parseLong(s);
        }
        else if (v != null) {
            throw new UnsupportedOperationException();
        }

        return value;
    }
        
    public ValueObject getObject(String name) {
        Object v = get(name);
        return (v instanceof ValueObject) ? (ValueObject)v : null;
    }

    @Override
    public String toString() {
        String name = getName();
        if (name == null) {
            return super.toString();
        }

        StringBuffer b = new StringBuffer();
        b.append("ValueObject");
        b.append(":");
        b.append(name);

        return b.toString();
    }
         
    /**
     * Dates are formatted with dateToString's "MM/dd/yy HH:mm:ss z" pattern in the default time
     * zone. Every other non-null value uses its own toString.
     */
    public String getString(String name) {
        String s = null;
        Object v = get(name);
        if (v instanceof Date) {
            s = ValueObject.dateToString((Date)v);
        }
        else if (v != null) {
            s = v.toString();
        }
        
        return s;
    }

    /**
     * Returns the live backing map, or null if nothing has been written yet.
     */
    public Map getAttributes() {
        return _attributes;
    }
    
    /**
     * Replaces the backing map wholesale. Its keys are kept as given and are never parsed as
     * paths.
     */
    public void putAttributesNoPath(Map<String, Object> attrs) {
        _attributes = attrs;
    }

    public int size() {
        return _attributes == null ? 0 : _attributes.size();
    }
 
    public boolean isEmpty() {
        return _attributes == null ? true : _attributes.isEmpty();
    }
     
    public boolean containsKey(Object key) {
        return _attributes == null ? false : _attributes.containsKey(key);
    }
          
    public boolean containsValue(Object value) {
        return _attributes == null ? false : _attributes.containsValue(value);
    }

    /**
     * Note that all the typed getters above go through this method. While savePath is on they
     * receive an EvalList or null instead of the stored value.
     */
    public Object get(Object key) {
	if (key == null) return null;
        if (savePath == false) { //plain value lookup without eval lists
            // With savePath off this is a plain path lookup.
            return getPath(key.toString());
        }
	//create evalList for key
	EvalList evalList = null;
	// The cache is keyed by the exact key string. A cached null is not returned, so that key is
	// rebuilt on the next call.
	if (evalListMap != null) { //use cached evalList if possible
	    evalList = evalListMap.get(key.toString());
	    if (evalList != null) {
		return evalList;
	    }
	}
	//get Value Object object and attribute from key
	StringBuilder voPath   = new StringBuilder();
	StringBuilder atPath   = new StringBuilder();
	// Example: "user.roles[#0].name" gives voPath "user.roles[#0]" and atPath "name". A key
	// without a dot leaves atPath empty.
	splitPathAroundLastDot(key.toString(), voPath, atPath);
	Object  o1 = getPath(voPath.toString());
	
	//get attributes (key,value) pairs from root ValueObject
	//and put them into tmpMap
	Map<String, Object> tmpMap = null;
	// Nothing at the prefix: the single entry is keyed by this object's own pathToRoot and holds
	// null.
	if (o1 == null) {
	    tmpMap = new HashMap<String, Object>();
	    String k = pathToRoot.toString();
	    tmpMap.put(k, null);
	    evalList = new EvalList(tmpMap, false, true);
	} else if (o1 instanceof List) {
	    List<Object> retList = new LinkedList<Object>();
	    List<Object> oList = (List)o1;
	    flattenList(oList, retList);
	    tmpMap = getEvalMap(retList, atPath.toString(), voPath.toString());
	    evalList = new EvalList(tmpMap, true);
	} else if (o1 instanceof ValueObject) {
	    boolean isList = false;
	    tmpMap = new HashMap<String, Object>();
	    String voKey = ((ValueObject)o1).getPathToRoot();
	    Object  o2   = ((ValueObject)o1).get(atPath.toString());
	    // If this is a ValueObject then traverse to get the "name" sub-attribute
	    // If it is not a ValueObject then give the pathToRoot of that attribute	    
	    if (o2 instanceof ValueObject) {
		voKey = voKey + ".name";
		Object o3 = ((ValueObject)o2).get("name");
		tmpMap.put(voKey, o3);
	    } else {
		Object o4 = o2;
		// A list-valued attribute is flattened before it is stored, and the EvalList is flagged as
		// a list.
		if (o2 instanceof List) {
		    List<Object> retList = new LinkedList<Object>();
		    flattenList((List<Object>)o2, retList);
		    o4 = retList;
		    isList = true;
		}
		voKey = voKey + "." + atPath.toString();
		tmpMap.put(voKey, o4);
	    }
	    evalList = new EvalList(tmpMap, isList);
	}
	// Results are cached only once createEvalListMap has created the cache. A prefix holding some
	// other type, such as a String, leaves evalList null.
	if (evalListMap != null) {
	    evalListMap.put(key.toString(), evalList);
	}
        return evalList;
    }
 
    /**
     * The previous value is read before writing, so it can be returned. Path syntax errors surface
     * as IllegalArgumentException, and a null key throws NullPointerException from toString.
     */
    public Object put(Object key, Object value) throws IllegalArgumentException {
        Object current = getPath(key.toString());
        try {
            setPath(key.toString(), value, false);
        }
        catch (ValueObjectException toe) {
            throw new IllegalArgumentException(toe.getLocalizedMessage());
        }
        return current;
    }

    /**
     * Missing intermediate objects are not created here. Removing an absent path changes nothing
     * and throws nothing.
     */
    public Object remove(Object key) throws IllegalArgumentException {
        Object current = getPath(key.toString());
        try {
            setPath(key.toString(), null, true);
        }
        catch (ValueObjectException toe) {
            throw new IllegalArgumentException(toe.getLocalizedMessage());
        }    
        return current;
    }
      
    /**
     * Entries are applied as paths in the source map's iteration order. The first bad path stops
     * the loop inside assimilate, so later entries are skipped without any error.
     */
    public void putAll(Map src) {
        try {
            assimilate(src);
        }
        catch (ValueObjectException toe) {
          // should not happen
        }
    }

    /**
     * Empties the existing map but keeps the instance.
     */
    public void clear() {
        if (_attributes != null) {
            _attributes.clear();
        }
    }
       
    /**
     * This and the next two methods create the backing map if needed, so the returned view is live
     * and writes through to this object.
     */
    public Set keySet() {
        if (_attributes == null) {
            _attributes = new HashMap();
        }
        return _attributes.keySet();
    }
      
    public Collection values() {
        if (_attributes == null) {
            _attributes = new HashMap();
        }
        return _attributes.values();
    }
       
    public Set entrySet() {
        if (_attributes == null) {
            _attributes = new HashMap();
        }
        return _attributes.entrySet();
    }
        
    /**
     * Reads the local key "name" directly. A stored value of any type is turned into a String.
     */
    private String getName() {
        Object o = getLocal("name");
        return o != null ? o.toString() : null;
    }

    /**
     * Plain key lookup with no path parsing. The isEmpty check only avoids a lookup in an empty
     * map.
     */
    public Object getLocal(String keyName) {
        if (_attributes != null && !_attributes.isEmpty()) {
            return _attributes.get(keyName);
        }
        else {
            return null;
        }
    }
        
    /**
     * Keys with no "." or "[" are local keys, so even "a]b" is looked up as is. Otherwise the
     * first token names a local attribute and traversePath walks the remaining tokens.
     */
    private Object getPath(String pathKey) {
        if (pathKey == null || pathKey.isEmpty()) {
            return null;
        }
        else if (ValueObject.isPath(pathKey) == false) {
            return getLocal(pathKey);
        }

        Object result = null;
		StringTokenizerTS1 toks = new StringTokenizerTS1(pathKey);
        if (toks.hasMoreTokens()) {
            String name = toks.nextToken();
            result = traversePath(getLocal(name), toks);
        }
		return result;
    }
 
    /**
     * Walks a path one token at a time and records the last delimiter seen, because a List is
     * indexed differently after "." than after "[". When the current value is a ValueObject, the
     * walk recurses into its local attribute with the same tokenizer and then breaks, so the
     * recursion uses up the rest of the path. A value that is not a ValueObject, Map or List ends
     * the walk and is returned as it is. For example, "x.y" where x holds a String returns that
     * String.
     */
    private Object traversePath(Object result, StringTokenizerTS1 toks) {
        if (result == null || toks == null) {
            return result;
        }

        String name = null;
        String lastDelimiter = null;

        while (toks.hasMoreTokens() && result != null) {
					name = toks.nextToken();
                    if (isDelimiter(name)) {
                        lastDelimiter = name;
                        continue;
                    }

                    if (result instanceof ValueObject) {
                        ValueObject geo = (ValueObject)result;
                        result = traversePath(geo.getLocal(name), toks);
                        break;
                    }
                    else if (result instanceof Map) {
                        Map map = (Map)result;
                        result = map.get(name);
                    }
                    else if (!(result instanceof List)) {
                        // something going the wrong way
                        break;
                    }
                    else {
                        List list = (List)result;
                        if (lastDelimiter == null) { 
			                    System.out.println("GenericObject: no delimeter!");
                        }
                        else if (lastDelimiter.equals(".")){
                            result = null;
                            int max = list.size();
                            for (int i = 0; i < max; i ++) {
                                Object o = list.get(i);
                                if (o instanceof ValueObject) {
                                    ValueObject geo = (ValueObject)o;
                                    if (geo.getName() != null && geo.getName().equals(name)) {
                                        result = geo;
                                        break;
                                    }
                                }
                            }
                        }
                        else if (lastDelimiter.equals("[")){
							            StringBuffer sb = new StringBuffer(name.length() + 128);
                            int count = 1;
                            boolean accumToBracket = true;
                            do {
                                sb.append(name);
                                name = toks.nextToken();
                                if ("]".equals(name)) {
                                    accumToBracket = --count > 0;
                                }
                                else if ("[".equals(name)) {
                                    count++;
                                }
                            } while (toks.hasMoreTokens() && accumToBracket);

                            name = sb.toString();
                            // "*" applies the rest of the path to every element. For example,
                            // "users[*].name" gives a list of the non-null names.
                            if (name.equals("*")) {
                                result = assembleList(list, toks);
                            }
                            else if (name.indexOf("==") >= 0) {
                                // a matching pair from the filtered list
                                int equals = name.indexOf("==");
                                String filterPath  = name.substring(0, equals);
                                String filterValue = name.substring(equals + 2);
                                result = searchList(list, filterPath, filterValue);
                            }
                            else if (name.indexOf((int)'=') >= 0) {
                                // all ValueObjects in filtered list
                                result = assembleFilteredList(list, name, toks);
                            }
                            else {
                                // a ValueObject or an indexed item
                                int index = getCollectionIndex(name);
                                if (index < 0) {
                                    result = searchList(list, name);
                                }
                                else {
                                    try {
					    result = list.get(index);
				    }
				    catch (IndexOutOfBoundsException e) {
					result = null;
				    }
                                }
                            }
                            // Marks that the bracket was consumed, so a later bare token that
                            // meets a list is passed over.
                            lastDelimiter = "]";
                         }
                         else if (lastDelimiter.equals("]")){
                         }
                         else {
                             System.out.println("GenericObject: invalid delimiter " + lastDelimiter);
                             return result;
                         }
                    }
        }
        return result;
    }
 
    /**
     * Paths without "." or "[" go straight to the local map. put with a null value stores a null
     * mapping instead of removing the key. Any syntax error from the walk is reported with the
     * error name and the whole path.
     */
    private void setPath(String path, Object value, boolean remove) throws ValueObjectException {
        if (path == null) { 
            return;
        }
        else if (ValueObject.isPath(path) == false) {
            if (remove) {
                removeLocal(path);
            }
            else {
                putLocal(path, value);
            }
            return;
        }

		StringTokenizerTS1 toks = new StringTokenizerTS1(path);
        if (toks.hasMoreTokens()) {
            String name = toks.nextToken();
            SynErr error = setPath(this, name, toks, value, remove);
            if (error != SynErr.SYN_NONE) {
                throw new ValueObjectException("Path syntax error " + error + " : " + path);
            }
        }
    }
   
    /**
     * Walks the path while holding several pieces of state. obj is the current container, or null
     * while a list is addressed. targetList and targetListIndex hold the list and the text inside
     * its brackets. name is the attribute still to be resolved. _stk holds the ValueObject last
     * entered, so a new child can copy its parent's pathToRoot. Example: put("user.roles[#1].id",
     * v) on an empty root creates a child with path "user" and a list under "roles" padded to
     * [null, child]. The child's path is "user.roles[#1]", and id is stored in it. Objects created
     * before a later syntax error are kept.
     */
    private SynErr setPath(Map obj, String name, StringTokenizerTS1 toks, Object value, boolean remove)     throws ValueObjectException {
        
	boolean invalid          = false;
        SynErr  syntaxError      = SynErr.SYN_NONE;
        String  listToken        = null;
        List    targetList       = null;
        String  targetListIndex  = null;
        boolean accumToBracket   = false;
        // This is the last plain token before any bracket, and it becomes the path segment name of
        // new children.
        String  lastNonDelimTok  = name;
        boolean sawBracket       = false;
        
        Stack<ValueObject> _stk = new Stack<ValueObject>();

        // A remove that meets a missing step sets invalid and ends the walk without an error, so
        // nothing is created or removed.
        while (toks.hasMoreTokens() && syntaxError == SynErr.SYN_NONE && !invalid) {
            String nexttok = toks.nextToken();          
            if (nexttok.equals("[")) {
                sawBracket = true;
            }
            if (!nexttok.equals(".") && !nexttok.equals("[") && !sawBracket) {
               lastNonDelimTok = nexttok;
            }
            if (nexttok.equals(".")) {
                if (targetList != null) {
                    // get/set object at spec'd list index
                    if (targetListIndex == null) {
                        syntaxError = SynErr.SYN_MISPLACED_DOT;
                        continue;
                    }
                    int index = getCollectionIndex(targetListIndex);
                    if (index >= 0) {
                        // An existing element is entered only if it is a Map. A ValueObject
                        // element is also pushed so its children inherit its path.
                        Object o = getListCarefully(targetList, index);
                        if (o != null && !(o instanceof Map)) {
                            syntaxError = SynErr.SYN_NO_VO;
                            continue;
                        }
                        if (o != null) {
                            obj = (Map)o;
                            if (o instanceof ValueObject) {
                              _stk.push((ValueObject)o);
                            }
                            targetList = null;
                            targetListIndex = null;
                            continue;
                       }
                       if(remove) {
                          invalid = true;
                          continue;
                       } 
                       ValueObject child = new ValueObject();
                       child.setTokenizerMap(tokenizerMap);
                       if (!_stk.empty()) {
                          ValueObject v = _stk.pop();
                          // For an element of a named list, the list's own name becomes the
                          // segment in the child path, as in "user.roles[#1]".
                          if(listToken != null) {
                              lastNonDelimTok = listToken;
                          }
                          child.addToRootPath(v.getPathToRoot());
                          child.addToRootPath(".");
                          child.addToRootPath(lastNonDelimTok);
                          if (index >= 0 ) {
                             child.addNameToRootPath(targetListIndex);
                           } else if (!lastNonDelimTok.equals(name)){
                               child.addNameToRootPath(name);
                           }
                       } else {
                          child.addToRootPath(lastNonDelimTok);
                          if (index >= 0) {
                               child.addNameToRootPath(targetListIndex);
                           } else if (!lastNonDelimTok.equals(name)){
                               child.addNameToRootPath(name);
                          }
                       }

                       sawBracket = false;
                       _stk.push(child);
                       // Pads the list with nulls up to the index before placing the new child.
                       setListCarefully(targetList, index, child);
                       obj = child;
                       targetList = null;
                       targetListIndex = null;
                       listToken = null;
                    }
                    else {
                        String attrName = null;
                        String attrValue = null;
                        int idx = targetListIndex.indexOf("==");
                        if (idx > 0) {
                            attrName = targetListIndex.substring(0, idx);
                            attrValue = targetListIndex.substring(idx+2);
                        }else {
                            idx = targetListIndex.indexOf("=");
                            if (idx > 0) {
                                attrName = targetListIndex.substring(0, idx);
                                attrValue = targetListIndex.substring(idx+1);
                            }else {
                                attrName = "name";
                                attrValue= targetListIndex;
                            }
                        }
                        // When the walk starts at the root the stack is empty and the root is
                        // never pushed. Child paths are therefore relative to it, so
                        // "roles[admin].level" gives the path "roles[admin]".
                        Object o = findObject(targetList, attrName, attrValue);
                        if (o != null) {
                            obj = (ValueObject)o;
                            _stk.push((ValueObject)obj);
                            targetList = null;
                            targetListIndex = null;
                        }  else { //not found
                            if(remove) {
                              invalid = true;
                              continue;
                            }
                            
                            ValueObject child = new ValueObject();
                            child.setTokenizerMap(tokenizerMap);
                            if (!_stk.empty()) {
                              ValueObject v = _stk.pop();
                              child.addToRootPath(v.getPathToRoot());
                              child.addToRootPath(".");
                              child.addToRootPath(lastNonDelimTok);
                              if (!lastNonDelimTok.equals(attrValue)) {
                                child.addNameToRootPath(attrValue);
                              }
                            }else {
                              child.addToRootPath(lastNonDelimTok);
                              if (!lastNonDelimTok.equals(attrValue)) {
                                   child.addNameToRootPath(attrValue);
                                }
                            }

                            sawBracket = false;
                            _stk.push(child);
                            // A newly created element is given the attribute it was searched by
                            // and then appended, so the next identical path finds it.
                            child.put(attrName, attrValue);
                            targetList.add(child);
                            obj = child;
                            targetList = null;
                            targetListIndex = null;
                        }
                    }
                }
                else {
                    // get/set next member of current object
                    if (obj == null) {
                        syntaxError = SynErr.SYN_NO_TARGET;
                        continue;
                    }

                    if (name == null) {
                        syntaxError = SynErr.SYN_NO_NAME;
                        continue;
                    }
                    Object current;
                    // An existing local ValueObject is pushed; other values are handled below.
                    if (obj instanceof ValueObject) { 
                       current = ((ValueObject)obj).getLocal(name);
                       if (current instanceof ValueObject) {
                           _stk.push((ValueObject)current);
                       }
                     }
                     else {
                        current = obj.get(name);
                     }

                    if (current == null) {
                        if(remove) {
                           invalid = true;
                           continue;
                        }
                        ValueObject child = new ValueObject();
                        child.setTokenizerMap(tokenizerMap);
                        if (!_stk.empty()) {
                           ValueObject v = _stk.pop();
                           child.addToRootPath(v.getPathToRoot());
                           child.addToRootPath(".");
                           child.addToRootPath(lastNonDelimTok);
                           if (!lastNonDelimTok.equals(name)){
                               child.addNameToRootPath(name);
                           }
                        }else {
                           child.addToRootPath(lastNonDelimTok);
                           if (!lastNonDelimTok.equals(name)){
                               child.addNameToRootPath(name);
                           }
                        }
                        sawBracket = false;
                        _stk.push(child);
                        if (obj instanceof ValueObject) {
                            ((ValueObject)obj).putLocal(name, child);
                        }
                        else {
                            obj.put(name, child);
                        }
                        obj = child;
                    }
                    else if (current instanceof Map) {
                        obj = (Map)current;
                    }
                    else if (current instanceof List) {
                        targetList = (List)current;
                        targetListIndex = null;
                        obj = null;
                    }
                    else {
                        // something going the wrong way
                        syntaxError = SynErr.SYN_NO_VO;
                    }
                }
                name = null;
            }
            else if (nexttok.equals("[")) {
                accumToBracket = true;

                // get/set list
                if (targetList != null) {
                    if (targetListIndex == null) {
                        syntaxError = SynErr.SYN_MISPLACED_LBRACKET;
                    }
                    else {
                        int index = getCollectionIndex(targetListIndex);
                        // Only numeric indexes can hold nested lists, so "[a][#1]" is
                        // SYN_NAMED_LIST.
                        if (index < 0) {
                            syntaxError = SynErr.SYN_NAMED_LIST;
                        }
                        else {
                            Object current = getListCarefully(targetList, index);
                            if (current == null) {
                                List l = new ArrayList();
                                setListCarefully(targetList, index, l);
                                targetList = l;
                            }
                            else if (current instanceof List) {
                                targetList = (List)current;
                            }
                            else {
                                    // something going the wrong way
                                syntaxError = SynErr.SYN_NO_LIST;
                            }
                        }
                    }
                }
                else {
                    // got nothing
                    if (obj == null || name == null) {
                        syntaxError = SynErr.SYN_MISPLACED_LBRACKET;
                        continue;
                    }
                
                    Object current;
                    if (obj instanceof ValueObject) {
                        current = ((ValueObject)obj).getLocal(name);
                    }
                    else {
                        current = obj.get(name);
                    }

                    if (current == null) {
                        if(remove) {
                            invalid = true;
                            continue;
                        }
                        targetList = new ArrayList();
                                if (obj instanceof ValueObject) {
                                    ((ValueObject)obj).putLocal(name, targetList);
                                }
                                else {
                                    obj.put(name, targetList);
                                }
                            }
                            else if (current instanceof List) {
                                targetList = (List)current;
                            }
                            else {
                                syntaxError = SynErr.SYN_NO_LIST;
                            }
                    obj = null;
                }
                targetListIndex = null;
                name = null;
            }
            else if (nexttok.equals("]")) {
                if (targetList != null && targetListIndex == null) {
                    syntaxError = SynErr.SYN_NO_INDEX;
                }
            }
            else {
                // skip token if another token exists inside the bracket and we're looking for the closure.
                accumToBracket = accumToBracket && !(nexttok.equals("]"));
                // best effort path packing
                if (accumToBracket) {
                        // Joins tokens up to the matching "]", counting nested "[". For example,
                        // "a[b]c" stays one index string.
                        StringBuffer sb = new StringBuffer(nexttok.length() + 128);
                        int count = 1;
                    do {                
                        sb.append(nexttok);
                        nexttok = toks.nextToken();

                        if (nexttok.equals("[")) {
                            count++;
                        }
                        else if (nexttok.equals("]")) {
                            accumToBracket = --count > 0;
                            sawBracket = false;
                        }
                    } while (toks.hasMoreTokens() && accumToBracket);

                    nexttok = sb.toString();
                    accumToBracket = false;
                }

                if (targetList == null) {
                    name = nexttok;
                    listToken = name; //not nested name
                }
                else if (targetListIndex != null) {
                    syntaxError = SynErr.SYN_NO_DOT;
                }
                else {
                   targetListIndex = nexttok;
                }
            }
        }

        if (invalid || syntaxError != SynErr.SYN_NONE) {
            // nothing more to do
        }
        else if (targetList != null) {
            if (targetListIndex == null) {
                syntaxError = SynErr.SYN_NO_INDEX;
            }
            else {
                int index = getCollectionIndex(targetListIndex);
                if (index < 0) {
                    if(remove) {
                        Object o = findObject(targetList, targetListIndex);
                        if (o != null) {
                            targetList.remove(o);
                        }
                    }
                    else if (value == null) {
                        // nothing to insert
                    }
                    else if (! (value instanceof ValueObject) ){
                        syntaxError = SynErr.SYN_NO_VO;
                    }
                    else {
                        ValueObject geo = (ValueObject)value;
                        // "roles[admin]" accepts only a ValueObject whose name is "admin". It is
                        // appended even if one with that name is already present.
                        if (!targetListIndex.equals(geo.getName())) {
                            syntaxError = SynErr.SYN_MISMATCHED_NAMES;
                        }
                        else {
                            targetList.add(geo);
                        }
                    }
                }
                else {
                    if(remove) {
                        // An index past the end is ignored on remove. On put, the list is padded
                        // with nulls up to the index.
                        if (index < targetList.size()) {
                            targetList.remove(index);
                        }
                    }
                    else {
                        setListCarefully(targetList, index, value);
                    }
                }
            
            }
        }
        else if (obj == null) {
            // nothing
        }
        else if (name != null) {
            if (obj instanceof ValueObject) {
                ValueObject geo = (ValueObject)obj;
                if(remove) {
                    geo.removeLocal(name);
                }
                else {
                    geo.putLocal(name, value);
                }
            }
            else {
                if(remove) {
                    obj.remove(name);
                }
                else {
                    obj.put(name, value);
                }
            }
        }
        else {
            syntaxError = SynErr.SYN_NO_NAME;
        }
        
        return syntaxError;
    }
    
    /**
     * Creates the backing HashMap on first use. Null values are stored as mappings.
     */
    private void putLocal(String name, Object value) throws ValueObjectException {
        if (_attributes == null) {
            _attributes = new HashMap();
        }
        _attributes.put(name, value);
    }
    
    private void removeLocal(String name) {
        if (_attributes != null) {
            _attributes.remove(name);
        }
    }

    /**
     * Pads with nulls so that set never fails. For example, size 1 and index 3 adds three nulls to
     * make size 4, then sets position 3. A negative index is ignored.
     */
    private void setListCarefully(List list, int index, Object value) {
        if (list == null || index < 0) {
            return;
        }
        else {
            int max = list.size();

            if (index >= max) {
                for (int i = max; i <= index; i ++) {
                    list.add(null);
                }
            }

            list.set(index, value);
        }
    }

    /**
     * Returns the first ValueObject whose local name equals the given name. A null name matches
     * the first element without a name.
     */
    private static ValueObject findObject(List list, String name) {
        ValueObject found = null;

        if (list != null) {
            for (int i = 0; i < list.size(); i ++) {
                Object o = list.get(i);
                if (o instanceof ValueObject) {
                    ValueObject geo = (ValueObject)o;
                    String n = geo.getName();
                    if ((name == null && n == null) || (name != null && n != null && name.equals(n))) {
                        found = geo;
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * Only "#" followed by one or more digits is an index, so "#12" gives 12. "#", "3", "#-1",
     * "#1a" and values too large for int all give -1.
     */
    private int getCollectionIndex(String tok) {
        int index = -1;
        int len = tok.length();
        if (tok != null && (len > 1) && tok.charAt(0) == '#') {
            boolean allChars = true;
            for (int i = 1; i < len; i ++) {
                if (!Character.isDigit(tok.charAt(i))) {
                    allChars = false;
                    break;
                }
            }
            if (allChars) {
                try {
                    index = Integer.parseInt(tok.substring(1));
                }
                catch (NumberFormatException nfe) {
                }
            }
        }
        return index;
    }

    /**
     * Gives null past the end. Callers only pass non-negative indexes.
     */
    private Object getListCarefully(List list, int index) {
        Object o = null;

        if (list != null) {
            if (index < list.size()) {
                o = list.get(index);
            }
        }

        return o;
    }

    /**
     * The attribute is read with get, so it may be a path. Matching uses equals, so a String value
     * never matches an Integer attribute.
     */
    private static ValueObject findObject(List list, String attname, Object value) {
        ValueObject found = null;

        if (list != null) {
            for (int i = 0; i < list.size(); i ++) {
                Object o = list.get(i);
                if (o instanceof ValueObject) {
                    ValueObject geo = (ValueObject)o;
                    Object v = geo.get(attname);
                    if ((value == null && v == null) || (value != null && v != null && value.equals(v))) {
                        found = geo;
                        break;
                    }
                }
            }
        }

        return found;
    }
      
    /**
     * Each entry key is written as a path. The first syntax error throws and stops the loop.
     */
    private void assimilate(Map map) throws ValueObjectException {
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                String name = entry.getKey().toString();
                Object value = entry.getValue();
                setPath(name, value, false);
            }
        }
    }

    /**
     * Only the first character is checked. This identifies the single-character delimiter tokens
     * that the walks rely on.
     */
    private boolean isDelimiter(String s) {
        boolean delim = false;
        if (s != null && s.length() > 0) {
            char first = s.charAt(0);
            delim = (first == '.') || (first == '[') || (first == ']');
        }
        return delim;
    }

    /**
     * The remaining tokens are joined into one path and applied to each element with a fresh
     * tokenizer. Null elements and null results are dropped. With nothing after "*", the source
     * list itself is returned, and no matches give null.
     */
    private List assembleList(List source, StringTokenizerTS1 toks) {
        List result = null;
        String path = assemblePath(toks);

        if (path == null) {
           result = source;
        }
        else {
            int max = source.size();
            for (int i = 0; i < max; i ++) {
                Object target = source.get(i);
                if (target != null) {
							   toks = new StringTokenizerTS1(path);
                    Object value = traversePath(target, toks);
                    if (value != null) {
                        if (result == null) {
                            result = new ArrayList();
                        }
                        result.add(value);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Leading "]" and "." tokens are skipped, so ". name" gives "name". A leading "[" is kept.
     * Consumes the rest of the shared tokenizer, which ends the caller's loop.
     */
    private String assemblePath(StringTokenizerTS1 toks) {
        StringBuffer b = new StringBuffer();
        boolean started = false;

        while (toks.hasMoreTokens()) {
            String tok = toks.nextToken();
            if (!started && !tok.equals("]") && !tok.equals(".")) {
                // leading brackets and dots indicate where we're at. They're not part of the path.
                started = true;
            }
            if (started) {
                b.append(tok);
            }
        }

        return b.length() > 0 ? b.toString() : null;
    }

    private ValueObject searchList(List list, String name) {
        ValueObject found = null;

        if (list == null || name == null) {
            // nothing
        }
        else {
            for (Iterator it = list.iterator();it.hasNext();) {
                Object o = it.next();
                if (o != null && o instanceof ValueObject) {
                    ValueObject geo = (ValueObject)o;
                    String geoname = geo.getName();
                    if (geoname != null && geoname.equals(name)) {
                        found = geo;
                        break;
                    }
                }
            }
        }

        return found;
    }

    /**
     * The value at matchPath must be a String equal to matchValue, so a stored Integer 5 never
     * matches "5".
     */
    private ValueObject searchList(List list, String matchPath, String matchValue) {
        ValueObject found = null;

        if (list == null || matchPath == null || matchValue == null) {
            // nothing
        }
        else {
            for (Iterator it = list.iterator();it.hasNext();) {
                Object o = it.next();
                if (o != null && o instanceof ValueObject) {
                    ValueObject geo = (ValueObject)o;
                    Object geoObj = geo.get(matchPath);
                    if (geoObj != null && geoObj instanceof String) {
                       String geoValue = (String)geoObj;
                       if (geoValue.equals(matchValue)) {
                        found = geo;
                        break;
                      }
                    }
                }
            }
        }

        return found;
    }

    /**
     * Splits the filter at the first '=', so "active=true" gives path "active" and value "true".
     * Values are compared in getString form, so a Boolean true matches "true". A missing attribute
     * matches only "false". Returns null when nothing matches.
     */
    private List assembleFilteredList(List source, String filter, StringTokenizerTS1 toks) {
        List result = null;

        int equals = filter.indexOf((int)'=');
        String filterPath = filter.substring(0, equals);
        String filterValue = filter.substring(equals+1);
        String path = assemblePath(toks);

        int max = source.size();
        for (int i = 0; i < max; i ++) {
            Object target = source.get(i);
            if (target == null || !(target instanceof ValueObject)) {
                continue;
            }
            ValueObject geo = (ValueObject)target;
            String att = geo.getString(filterPath);
            boolean match = false;
            if (att != null) {
                match = att.equals(filterValue);
            }
            // else if the filter is false, att == null is ok
            else { 
                match = "false".equals(filterValue);
            }
                
            if (match) {
                Object value = null;
                if (path == null) {
                    value = geo;
                }
                else {
                   toks = new StringTokenizerTS1(path);
                   value = traversePath(target, toks);
                }
                if (value != null) {
                    if (result == null) {
                        result = new ArrayList();
                    }
                    result.add(value);
                }
            }
        }

        return result;
    }

    /**
     * Empty for objects that setPath did not create, such as the root.
     */
    public String getPathToRoot() {
	return pathToRoot.toString();
    }
    private void addToRootPath(String tmpPath) {
	pathToRoot.append(tmpPath);
    }
    /**
     * Adds a bracketed segment, so "admin" becomes "[admin]".
     */
    private void addNameToRootPath(String tmpName) {
      pathToRoot.append("[");
      pathToRoot.append(tmpName);
      pathToRoot.append("]");
    }

    private boolean isSavePath() {
	return savePath;
    }

    /**
     * Switches get and every typed getter to EvalList results. put and remove keep resolving plain
     * values.
     */
    public void setSavePath(boolean savePath) {
	this.savePath = savePath;
    }

    /**
     * If any element is not a ValueObject, the whole list becomes a single entry under voPath.
     * Otherwise each ValueObject adds an entry keyed by its pathToRoot plus "." plus the
     * attribute. A ValueObject attribute and an empty attribute both store a name under ".name".
     * Entries with the same key overwrite each other.
     */
    private static Map<String, Object> getEvalMap(List<Object> objs, String attr, String voPath) {
	Map<String, Object> eMap = new HashMap<String, Object>();
	
	if(!isVo(objs)) {
	    eMap.put(voPath, objs);
	    return eMap;
	}
	
	int cnt = 0;
	for (Object vo : objs) {
	    if (vo instanceof ValueObject) {
		String key = ((ValueObject)vo).getPathToRoot();
		Object o = ((ValueObject)vo).get(attr);
		if(o instanceof ValueObject) {
		    o = ((ValueObject)o).getLocal("name");
		    key = key + "." + "name";
		   eMap.put(key, o);
		} else if(attr.equals("")) {
		    o = ((ValueObject)vo).getLocal("name");
		    key = key + "." + "name";
		    eMap.put(key, o);
		} else {
		    // When the last element's attribute is null, the map is returned without that element.
		    // Example: values 1, null, null under paths "r[a]", "r[b]" and "r[c]" give entries for
		    // r[a].id and r[b].id only.
		    if (o == null && cnt == objs.size() - 1) {
			return eMap;
		    }
		    key = key + "." + attr.toString();
		    eMap.put(key, o);
		}
	    }
	    cnt++;
	}
	return eMap;
    }
    
    /**
     * A null list, an empty list and null elements all count as ValueObject-only.
     */
    private static boolean isVo(List<Object> objs) {
	if (objs == null) return true;
        
	for (Object o : objs) {
            if (o != null && !(o instanceof ValueObject)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires both tokenizer maps to be non-empty, and replaces any earlier cache. For each name
     * in tokenizerMap, its full path is resolved through get. get also caches the result under the
     * same key. A name missing from tokenizerPathMap gives a null key with a null list.
     */
    public void createEvalListMap() {
        if ((tokenizerMap == null || tokenizerMap.isEmpty()) || 
	    (tokenizerPathMap == null || tokenizerPathMap.isEmpty())) {
            return;
        }
	evalListMap = new HashMap<String,EvalList>();
	// get() only builds eval lists while savePath is on
	boolean tmpSavePath = savePath;
	savePath = true;
	for (String pathName : tokenizerMap.keySet()) {
	    String fullPath = tokenizerPathMap.get(pathName);
	    EvalList eList = (EvalList)(get(fullPath));
	    evalListMap.put(fullPath, eList);
	}
	// Restores the caller's savePath setting after the cache is built.
	savePath = tmpSavePath;
    }

    /**
     * setPath copies this reference into every child it creates, so a whole tree shares one map.
     */
    public void setTokenizerMap(Map<String, StringTokenizerTS> tmpMap) {
        tokenizerMap = tmpMap;
    }

    public void setTokenizerPathMap(Map<String, String> tmpMap) {
        tokenizerPathMap = tmpMap;
    }

    public Map<String, StringTokenizerTS> getTokenizerMap() {
        return tokenizerMap;
    }

    public int getEvalListMapSize() {
	return evalListMap == null ? 0 : evalListMap.size();
    }
    private interface ListVisiter {
       void invoke(Object value, String attr, Set<String> visited, StringBuilder ret, int flatList);
    }
    /**
     * The parsing code expects each of these characters back as its own token.
     */
    public static final String PATH_DELIMS = ".[]";
    /**
     * This is a marker pattern: dateToString given this value returns epoch milliseconds instead
     * of formatting.
     */
    public static final String DATE_FORMAT_MILLIS      = "DateToMillis";
    public static final String DATE_FORMAT_COMPACT     = "yyyyMMdd HH:mm:ss";
    public static final String DATE_FORMAT_DEFAULT     = DATE_FORMAT_COMPACT;

    /**
     * The constant name appears in the ValueObjectException message thrown by setPath.
     */
    private enum SynErr {
        SYN_NONE,
        SYN_MISPLACED_DOT,
        SYN_NO_VO,
        SYN_NO_TARGET,
        SYN_NO_NAME,
        SYN_MISPLACED_LBRACKET,
        SYN_NAMED_LIST,
        SYN_NO_LIST,
        SYN_NO_INDEX,
        SYN_NO_DOT,
        SYN_MISMATCHED_NAMES;

         private static final long serialVersionUID = 1L;
    }

    Map     _aaliases;
    /**
     * Created lazily on first write. It holds both plain values and nested ValueObjects and lists.
     */
    Map     _attributes;
    /**
     * This and the next two maps are transient, so after deserialization they are null.
     * getTokenizer then builds new tokenizers and get caches nothing.
     */
    private transient Map<String,StringTokenizerTS> tokenizerMap;
    private transient Map<String,String>            tokenizerPathMap;
    private transient Map<String,EvalList>          evalListMap;
    /**
     * Filled only by setPath when it creates a child, as the parent's path, ".", the segment name
     * and an optional "[index]".
     */
    private StringBuilder  pathToRoot = new StringBuilder();
    private boolean savePath = false;
    
    /**
     * Reads tokens by position and keeps its own cursor in iTok, so one tokenizer taken from
     * tokenizerMap can serve many walks. It is an inner class so it can reach this object's
     * getTokenizer.
     */
    private class StringTokenizerTS1 {
	private StringTokenizerTS tok;
	private int iTok;
	StringTokenizerTS1(String path) {
	    tok    = getTokenizer(path);
	    iTok   = 0;
	}
	boolean hasMoreTokens() {
	    return tok.hasMoreTokens(iTok);
	}
	String nextToken() {
	    String ret = tok.nextToken(iTok);
	    iTok ++;
	    return ret;
	}
    }



    /**
     * A tokenizer cached for the exact path string is reused. Any other path gets a new one.
     */
    private StringTokenizerTS getTokenizer(String tmpPathStr) {
        if (tokenizerMap == null) {
            return new StringTokenizerTS(tmpPathStr, PATH_DELIMS, true);
        }
        StringTokenizerTS retToks = tokenizerMap.get(tmpPathStr);
        if (retToks == null) {
            retToks  = new StringTokenizerTS(tmpPathStr, PATH_DELIMS, true);
        }
        return retToks;
    }
      
    /**
     * Uses an explicit pattern, so the compact default of the two-argument form does not apply
     * here.
     */
    public static String dateToString(Date src) { 
        return dateToString(src, "MM/dd/yy HH:mm:ss z");
    }

    /**
     * "a.b" and "a[0]" are paths, while "a]" is not. A null string throws NullPointerException.
     */
    public static boolean isPath(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i ++) {
            if (chars[i] == '.' || chars[i] == '[') {
                return true;
            }
        }
        return false;
    }       

    /**
     * Strings drop everything from the first '.' on, so "12.9" gives 12; an empty integer part
     * such as ".5" gives 0.
     */
    public static int getInt(Object v) {
        int value = 0;
        if (v instanceof Number) {
            value = ((Number)v).intValue();
        }
        else if (v instanceof String) {
            String s = (String)v;
            int decimal = s.indexOf((int)'.');
            if (decimal > 0) {
                v = s.substring(0, decimal);
            }
            else if (decimal == 0) {
                v = "0";
            }
            try {
                value = Integer.parseInt((String)v);
            }
            catch (NumberFormatException nfe) {
                throw nfe;
            }
        }
        else if (v != null) {
            throw new UnsupportedOperationException();
        }
        return value;
    }

    /**
     * Appends depth-first without clearing retList. For example, [a, [b, [c]], d] gives [a, b, c,
     * d].
     */
    public static void flattenList(List<Object> inList, List<Object> retList) {
	if(inList == null || retList == null) {
	    return;
	}
        for (int i = 0; i< inList.size(); i++) {
	    if (inList.get(i) instanceof List) {
		flattenList((List<Object>)inList.get(i), retList);
	    } else {
		retList.add(inList.get(i));
	    }
	}

	}

    /**
     * Appends to both builders. "a.b.c" gives "a.b" and "c". Dots inside brackets count too, so
     * "r[x.y]" gives "r[x" and "y]". Without a dot the whole path goes to sbVo and sbAttr is left
     * untouched.
     */
    public static void splitPathAroundLastDot(String tmpPath, StringBuilder sbVo, StringBuilder sbAttr) {
        String voPat = tmpPath;
        String atPat = null;
	int lp = tmpPath.lastIndexOf('.');
	if(lp != -1) {
	    voPat = tmpPath.substring(0, lp);
	    atPat = tmpPath.substring(lp+1, tmpPath.length());
	}
	sbVo.append(voPat);
	if (atPat != null) {
	    sbAttr.append(atPat);
	}
	return;
    }

    public static List decodeCommaString(String src) {
        return decodeCommaString(src, false);
    }
   
    /**
     * StringTokenizer already skips empty tokens between commas, so "a,,b" gives [a, b]. Tokens
     * are trimmed, so "a, ,b" gives [a, "", b] unless filterEmpty drops the blank one. The list is
     * created before filtering, so " " with filterEmpty gives an empty list rather than null.
     */
    public static List decodeCommaString(String src, boolean filterEmpty) {
        List list = null;
        if (src != null) {
            StringTokenizer st = new StringTokenizer(src, ",");
            while (st.hasMoreElements()) {
                if (list == null) {
                    list = new ArrayList();
                }
                String tok = st.nextToken().trim();
                if (filterEmpty) {
                    if (tok.length() <= 0) continue; //skip
                }
                list.add(tok);
            }
        }
        return list;
    }

    /**
     * When the format lookup returns null, the string is read as epoch milliseconds. Non-numeric
     * text then throws NumberFormatException, which getDate catches alongside ParseException.
     */
    public static Date stringToDate(String src) throws ParseException {
        Date d = PolicyConstants.DateFormats.getDate(src);
        if (d == null) {
            d = new Date(Long.parseLong(src));
        }
        return d;
    }
 
    /**
     * A null pattern falls back to the compact default. A new SimpleDateFormat is built on each
     * call and set to the default time zone.
     */
    public static String dateToString(Date date, String simpleDateFormatPattern) {
        String formattedDate = null;

        if (simpleDateFormatPattern == null) {
            simpleDateFormatPattern = DATE_FORMAT_DEFAULT;
        }

        if (simpleDateFormatPattern.equals(DATE_FORMAT_MILLIS)) {
            formattedDate = Long.toString(date.getTime());
        }
        else {
            SimpleDateFormat formatter = new SimpleDateFormat(simpleDateFormatPattern);
            formatter.setTimeZone(TimeZone.getDefault());
            formattedDate = formatter.format(date);
        }
        return formattedDate;
    }

}
