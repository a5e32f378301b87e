package ixrano.platform6.bpm.web.ws.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * JAXB adapter for the {@code Map<String, Object>} parameters and results of the SOAP service
 * {@link ProcessEngineWS}: a map travels as a list of key/value entries. A value that is a map
 * travels as a nested entry list, a collection as a list of items, its entry marked list="true"
 * so that an empty one is not read back as null; other values are written with their XML schema
 * type (xsi:type). A value received without a type is read as its text.
 */
public class StringObjectMapAdapter extends XmlAdapter<StringObjectMapAdapter.MapEntries, Map<String, Object>> {

	/** The XML form of a map. */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "stringObjectMap")
	public static class MapEntries {
		@XmlElement(name = "entry")
		public List<MapEntry> entries = new ArrayList<MapEntry>();
	}

	/** One map entry: the value, or the items when the value is a collection. */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "stringObjectMapEntry", propOrder = { "key", "value", "items" })
	public static class MapEntry {
		@XmlElement(name = "key")
		public String key;
		@XmlElement(name = "value")
		public Object value;
		@XmlElement(name = "item")
		public List<Object> items;
		@XmlAttribute(name = "list")
		public Boolean list;
	}

	@Override
	public Map<String, Object> unmarshal(MapEntries mapEntries) throws Exception {
		if (mapEntries == null) {
			return null;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (MapEntry entry : mapEntries.entries) {
			if (entry == null) {
				continue;
			}
			if (entry.items != null) {
				List<Object> list = new ArrayList<Object>();
				for (Object item : entry.items) {
					list.add(fromXml(item));
				}
				map.put(entry.key, list);
			} else {
				map.put(entry.key, Boolean.TRUE.equals(entry.list) ? new ArrayList<Object>() : fromXml(entry.value));
			}
		}
		return map;
	}

	@Override
	public MapEntries marshal(Map<String, Object> map) throws Exception {
		if (map == null) {
			return null;
		}
		MapEntries mapEntries = new MapEntries();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			MapEntry entry = new MapEntry();
			entry.key = e.getKey();
			if (e.getValue() instanceof Collection) {
				entry.items = new ArrayList<Object>();
				entry.list = Boolean.TRUE;
				for (Object item : (Collection<?>) e.getValue()) {
					entry.items.add(toXml(item));
				}
			} else {
				entry.value = toXml(e.getValue());
			}
			mapEntries.entries.add(entry);
		}
		return mapEntries;
	}

	@SuppressWarnings("unchecked")
	private Object toXml(Object value) throws Exception {
		if (value instanceof Map) {
			return marshal((Map<String, Object>) value);
		}
		return value;
	}

	private Object fromXml(Object value) throws Exception {
		if (value instanceof MapEntries) {
			return unmarshal((MapEntries) value);
		}
		// An element without xsi:type arrives as DOM; a plain text element gives its text.
		if (value instanceof Element && !hasChildElements((Element) value)) {
			return ((Element) value).getTextContent();
		}
		return value;
	}

	private boolean hasChildElements(Element element) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}
}
