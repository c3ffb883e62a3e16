/*
 * Parses a country list from XML with a pull parser into Country objects. Results are kept both as
 * a list in document order and as a map keyed by each country element's first attribute. Both
 * public methods run the same parse and fill both collections, so whichever runs first caches the
 * result. Later calls to either method return the cached collection without reading the stream
 * passed in. The name, chinese, call and code child elements set the matching Country fields.
 */
package com.baidu.game.publish.util;

import com.baidu.game.publish.model.Country;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CountryParser {
    /**
     * Both collections are created together at START_DOCUMENT, so they are either both null or
     * both set.
     */
    private List<Country> countries;
    private Map<String, Country> countriesById;

    public List<Country> parseCountries(InputStream stream) throws Exception {
        // The cache check: once parsed, the stream argument is ignored. If an exception is thrown
        // after START_DOCUMENT, the partly filled collections stay set and are returned by later
        // calls.
        if (countries == null) {
            Country country = null;
            // Holds the id of the country being built, so the END_TAG can use it as the map key.
            String key = "";
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // A fresh parser reports START_DOCUMENT first, so the collections exist
                        // before any tag is handled. A document with no country elements yields an
                        // empty list and map.
                        countries = new ArrayList<>();
                        countriesById = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // A country tag opened while another is still open is ignored. The id is
                        // read by attribute index, not name; for example, <country id="x" ...>
                        // gives the key "x" only if id is the first attribute.
                        if ("country".equals(parser.getName()) && country == null) {
                            country = new Country();
                            key = parser.getAttributeValue(0);
                            country.setId(key);
                        } else if ("name".equals(parser.getName()) && country != null) {
                            // nextText consumes the child's text and leaves the parser on that
                            // child's END_TAG. The loop's next() then moves past it, so only
                            // country END_TAGs reach the switch in practice. Child tags outside a
                            // country are skipped because country is null.
                            String name = parser.nextText();
                            country.setName(name);
                        } else if ("chinese".equals(parser.getName()) && country != null) {
                            String chinese = parser.nextText();
                            country.setChinese(chinese);
                        } else if ("call".equals(parser.getName()) && country != null) {
                            String call = parser.nextText();
                            country.setCall(call);
                        } else if ("code".equals(parser.getName()) && country != null) {
                            String code = parser.nextText();
                            country.setCode(code);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // On </country>, the built object is appended and mapped by its key. For
                        // duplicate ids, the list keeps both entries while the map keeps the last
                        // one.
                        if ("country".equals(parser.getName()) && countries != null && countriesById != null) {
                            countries.add(country);
                            countriesById.put(key, country);
                            // Resetting country lets the next country element start a new object.
                            country = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }
        return countries;
    }

    public Map<String, Country> parseCountriesById(InputStream stream) throws Exception {
        // Mirrors parseCountries line for line but checks and returns the map. A previous call to
        // either method makes this return the cached map.
        if (countriesById == null) {
            Country country = null;
            String key = "";
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        countries = new ArrayList<>();
                        countriesById = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("country".equals(parser.getName()) && country == null) {
                            country = new Country();
                            key = parser.getAttributeValue(0);
                            country.setId(key);
                        } else if ("name".equals(parser.getName()) && country != null) {
                            String name = parser.nextText();
                            country.setName(name);
                        } else if ("chinese".equals(parser.getName()) && country != null) {
                            String chinese = parser.nextText();
                            country.setChinese(chinese);
                        } else if ("call".equals(parser.getName()) && country != null) {
                            String call = parser.nextText();
                            country.setCall(call);
                        } else if ("code".equals(parser.getName()) && country != null) {
                            String code = parser.nextText();
                            country.setCode(code);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("country".equals(parser.getName()) && countries != null && countriesById != null) {
                            countries.add(country);
                            countriesById.put(key, country);
                            country = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }
        return countriesById;
    }
}
