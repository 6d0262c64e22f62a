/*
 * Reads a GPX XML stream and returns the latitude and longitude of every track-point element in
 * document order. The parser is set to reject DOCTYPE declarations where the feature is supported.
 * Parse and I/O errors are printed and the points collected so far are returned, which is an empty
 * list when the document could not be parsed.
 */
package aachen.rwth.de.flapp.Data;

import aachen.rwth.de.flapp.FlappConfig;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RouteParser {
    public static List<LatLng> decodeGPX(InputStream xml) {
        List<LatLng> latLngList = new ArrayList<>();

        // Without the DOCTYPE feature the parser is used with its default settings.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // reject DOCTYPE declarations to keep external entities out
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(xml);
            Element element = document.getDocumentElement();

            // get all route points
            NodeList trkptList = element.getElementsByTagName(FlappConfig.TRKPT_TAG);

            for (int i = 0; i < trkptList.getLength(); i++) {
                Node trkpt = trkptList.item(i);
                NamedNodeMap attrMap = trkpt.getAttributes();
                // Coordinates come from the "lat" and "lon" attributes, not from child elements.
                Double latitude = Double.parseDouble(attrMap.getNamedItem("lat").getTextContent());
                Double longitude = Double.parseDouble(attrMap.getNamedItem("lon").getTextContent());

                LatLng latLng = new LatLng(latitude, longitude);
                latLngList.add(latLng);
            }

            // The stream is closed only after all points were read.
            xml.close();

        } catch (ParserConfigurationException | IOException | SAXException ex) {
            ex.printStackTrace();
        }

        return latLngList;
    }
}
