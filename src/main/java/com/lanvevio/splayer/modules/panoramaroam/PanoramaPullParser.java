/*
 * Reads an XML stream with a pull parser and turns each "school" start tag into a SortModel,
 * returned in document order.
 */
package com.lanvevio.splayer.modules.panoramaroam;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PanoramaPullParser { 
	/** 
	* 解析xml 
	* @param is xml输入流 
	* @return school 节点列表 
	* @throws Exception 
	*/
	public static List<SortModel> parse(InputStream is) throws Exception { 
		
		// Stays null until the START_DOCUMENT event creates the list.
		List<SortModel> list = null;
		// 由XmlPullParserFactory创建一个XmlPullParser实例 
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser(); 
		// 设置输入流 并指明编码方式 
		parser.setInput(is, "UTF-8"); 
		int eventType = parser.getEventType(); 
		SortModel currentSortModel=null;
		while (eventType != XmlPullParser.END_DOCUMENT) { 
			switch (eventType) { 
			case XmlPullParser.START_DOCUMENT: 
				list = new ArrayList<SortModel>(); 
				break; 
			case XmlPullParser.START_TAG: 
				String name = parser.getName(); 
				// Tags whose names contain "zone" are skipped without being checked further.
				if( name.contains("zone"))
					break;
				if (name.equals("school")) { 
					currentSortModel = new SortModel(); 
					// Attributes are read by position: the first gives the cover image, the fourth
					// the name and the last the link, so the source must keep that attribute
					// order.
					currentSortModel.setCoverimage(parser.getAttributeValue(0));
					currentSortModel.setName(parser.getAttributeValue(3));
					currentSortModel.setLink(parser.getAttributeValue(parser.getAttributeCount()-1));
					list.add(currentSortModel); 
				}
				break; 
			case XmlPullParser.END_TAG: 
				break; 
			} 
			eventType = parser.next(); 
		} 
	return list; 
	} 
}
