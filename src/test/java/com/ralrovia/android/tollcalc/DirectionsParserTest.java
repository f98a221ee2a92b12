/*
 * Runs DirectionsParser on ROUTE and on a sparse response that lacks most keys. ROUTE is one
 * canned directions response with two legs, toll booths and fee schedules. The tests check the
 * status, bounds, totals, toll and border flags, the decoded polyline and the toll description
 * strings. Those strings are then passed to TollDetailsActivity to check that each one becomes one
 * list row.
 */
package com.ralrovia.android.tollcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectionsParserTest {

    /**
     * org.json accepts the single quotes used here. The legs add up to 1000 + 500 = 1500 distance
     * and 60 + 30 = 90 duration. Booth B2, whose tollSchedules is null, gets no row in the
     * expected descriptions, and neither does the fee schedule without an advisoryNotice key. The
     * start and end addresses lie in the USA and Canada.
     */
    private static final String ROUTE = "{'status':'OK','routes':[{"
            + "'bounds':{'northeast':{'lat':45.5,'lng':-73.5},'southwest':{'lat':40.7,'lng':-74.0}},"
            + "'legs':[{'distance':{'value':1000},'duration':{'value':60},'start_address':'New York, NY, USA','end_address':'Albany, NY',"
            + "'steps':[{'html_instructions':'Head north'},{'html_instructions':'Take the <b>Toll</b> road'}]},"
            + "{'distance':{'value':500},'duration':{'value':30},'start_address':'Albany, NY','end_address':'Montreal, QC','steps':[]}],"
            + "'interBoothsGoogle':[{'boothNo':'B1','tollSchedules':["
            + "{'tollRoadOrExitName':'I-87','paymentGroupName':'E-ZPass','vehicleClassNo':'2','advisoryNotice':'','tollRate':2.5,'currency':'USD','timeBasedId':1},"
            + "{'tollRoadOrExitName':'I-87','paymentGroupName':'E-ZPass','vehicleClassNo':'2','advisoryNotice':'','tollRate':3,'currency':'USD','timeBasedId':2,'timeBasedDesc':'7-9am'}]},"
            + "{'boothNo':'B2','tollSchedules':null}],"
            + "'fixedBoothsGoogle':[{'boothNo':'F1','tollSchedules':[{'tollRoadOrExitName':'A-30','paymentGroupName':'Cash','vehicleClassNo':'1',"
            + "'advisoryNotice':'Cash only','tollRate':1.25,'currency':'CAD','timeBasedId':0}]}],"
            + "'feeSchedules':[{'tollRoadGroupName':'Bridge','paymentGroupName':'Plate','vehicleClassNo':'1','advisoryNotice':'','fee':4,'currency':'USD'},"
            + "{'tollRoadGroupName':'No advisory key','paymentGroupName':'Plate','vehicleClassNo':'1','fee':4,'currency':'USD'}],"
            + "'overview_polyline':{'points':'_p~iF~ps|U_ulLnnqC_mqNvxq`@'}}]}";

    private final DirectionsParser parser = new DirectionsParser();

    @Test
    public void tollDescriptionsShowAsTollDetailsRows() throws Exception {
        JSONObject json = new JSONObject(ROUTE);
        ArrayList<String> descriptions = parser.buildTollDescriptions(parser.getBoothLists(json, 0), parser.getFeeSchedules(json, 0));
        // Rates print with two decimals and then the currency, so 2.5 becomes $2.50USD. A
        // timeBasedDesc is added in parentheses, an empty advisoryNotice gives no Advisory line,
        // and fees print as Fee lines. The two I-87 schedules share road, payment group and
        // vehicle class, and so make one description with two rate lines.
        assertEquals(Arrays.asList(
                "Toll road: I-87\nPayment Type: E-ZPass\nVehicle Type: 2\nToll rate: $2.50USD\nToll rate: $3.00USD (7-9am)",
                "Toll road: A-30\nPayment Type: Cash\nVehicle Type: 1\nAdvisory: Cash only\nToll rate: $1.25CAD",
                "Toll road: Bridge\nPayment Type: Plate\nVehicle Type: 1\nFee: $4.00USD"), descriptions);

        // The descriptions reach TollDetailsActivity through the "tollList" string-list extra, one
        // list row each.
        Activity details = Robolectric.buildActivity(TollDetailsActivity.class,
                new Intent().putStringArrayListExtra("tollList", descriptions)).setup().get();
        ListView list = details.findViewById(R.id.tollDetails_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(descriptions.get(1), list.getAdapter().getItem(1));
        // Started without the extra, the activity sets no adapter at all rather than an empty one.
        assertNull(((ListView) Robolectric.buildActivity(TollDetailsActivity.class).setup().get()
                .findViewById(R.id.tollDetails_list)).getAdapter());
    }

    @Test
    public void readsStatusBoundsTotalsTollAndBorder() throws Exception {
        JSONObject json = new JSONObject(ROUTE);
        assertEquals("OK", parser.getStatus(json));
        List<LatLng> bounds = parser.getBounds(json);
        assertEquals(new LatLng(45.5, -73.5), bounds.get(0));
        assertEquals(new LatLng(40.7, -74.0), bounds.get(1));
        // Index 0 is total distance and index 1 total duration, each summed over all legs.
        assertEquals(1500, parser.getTotalDistanceAndDuration(json, 0)[0]);
        assertEquals(90, parser.getTotalDistanceAndDuration(json, 0)[1]);
        assertTrue(parser.hasToll(json, 0));
        // True for this USA-to-Canada route; the Paris-to-Lyon route below gives false.
        assertTrue(parser.crossesBorder(json, 0));
    }

    @Test
    public void decodesTheRoutePolyline() throws Exception {
        // One list per route, each a list of point maps with "lat" and "lng" as decimal strings.
        List<List<java.util.HashMap<String, String>>> routes = parser.parseRoutePoints(new JSONObject(ROUTE));
        assertEquals(1, routes.size());
        assertEquals(3, routes.get(0).size());
        assertEquals("38.5", routes.get(0).get(0).get("lat"));
        assertEquals("-120.2", routes.get(0).get(0).get("lng"));
        assertEquals("40.7", routes.get(0).get(1).get("lat"));
        assertEquals("-120.95", routes.get(0).get(1).get("lng"));
        assertEquals("43.252", routes.get(0).get(2).get("lat"));
        assertEquals("-126.453", routes.get(0).get(2).get("lng"));
    }

    @Test
    public void missingKeysGiveEmptyResultsAndNoToll() throws Exception {
        JSONObject json = new JSONObject("{'routes':[{'legs':[{'distance':{'value':1},'duration':{'value':2},"
                + "'start_address':'Paris, France','end_address':'Lyon','steps':[{'html_instructions':'Go'}]}]}]}");
        assertNull(parser.getStatus(json));
        assertTrue(parser.getBounds(json).isEmpty());
        assertTrue(parser.getBoothLists(json, 0).isEmpty());
        // Unlike the other lookups, getFeeSchedules gives null rather than an empty list, and
        // buildTollDescriptions accepts that null.
        assertNull(parser.getFeeSchedules(json, 0));
        assertEquals(Arrays.asList("No toll"), parser.buildTollDescriptions(parser.getBoothLists(json, 0), null));
        assertFalse(parser.hasToll(json, 0));
        assertFalse(parser.crossesBorder(json, 0));
        assertTrue(parser.parseRoutePoints(json).isEmpty());
        // A route with no legs key at all sums to 0 rather than throwing.
        assertEquals(0, parser.getTotalDistanceAndDuration(new JSONObject("{'routes':[{}]}"), 0)[0]);
    }
}
