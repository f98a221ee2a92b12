/*
 * Reads a route-planning JSON response and pulls out the route geometry, bounds, totals, toll
 * hints and toll text for display. Every public method takes the root object, reads its "routes"
 * array and, where it takes a routeNo, indexes into that array. No state is kept between calls.
 * Parsing failures are caught and printed inside each method, which then returns an empty, zeroed,
 * null or false result instead of throwing. buildTollDescriptions works on the output of
 * getBoothLists and getFeeSchedules, and parseRoutePoints relies on decodePolyline.
 */
package com.ralrovia.android.tollcalc;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of responses and calls in any order.
 */
public class DirectionsParser{

    /**
     * Decodes the encoded polyline format into points, reading one latitude delta and then one
     * longitude delta per point and adding each to a running total. The input must hold complete
     * pairs. A truncated string makes charAt throw StringIndexOutOfBoundsException, which is not
     * caught here.
     */
    private List<LatLng> decodePolyline(String encodedString) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encodedString.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            // Each character minus 63 gives a 6-bit group: the low 5 bits are data, added least
            // significant first, and 0x20 means another group follows. For example, '?' gives 0
            // and ends the value.
            do {
                b = encodedString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Undoes the sign folding: an odd result means negative. For example, result 1 gives
            // ~0 = -1, and result 2 gives +1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Totals are in units of 1e-5 degrees, so a delta of 1 moves the point by 0.00001.
            LatLng pos = new LatLng((double) lat / 1E5, (double) lng / 1e5);
            poly.add(pos);
        }
        return poly;
    }

    /**
     * Returns northeast then southwest from the first route's "bounds". The adds run only after
     * all four reads succeed, so the list holds either 0 or 2 points.
     */
    public List<LatLng> getBounds(JSONObject jsonObject){
        List<LatLng> bounds = new ArrayList<>();
        JSONArray jRoutes;
        try {
            jRoutes = jsonObject.getJSONArray("routes");
            JSONObject jRoute = (JSONObject) jRoutes.get(0);
            JSONObject bnd = (JSONObject) jRoute.get("bounds");
            double nelat = ((JSONObject) bnd.get("northeast")).getDouble("lat");
            double nelng = ((JSONObject) bnd.get("northeast")).getDouble("lng");
            double swlat = ((JSONObject) bnd.get("southwest")).getDouble("lat");
            double swlng = ((JSONObject) bnd.get("southwest")).getDouble("lng");
            bounds.add(new LatLng(nelat, nelng));
            bounds.add(new LatLng(swlat, swlng));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
        return bounds;
    }

    /**
     * Sums the "value" of each leg's distance and duration, giving {distance, duration}.
     */
    public int[] getTotalDistanceAndDuration(JSONObject jObject, int routeNo){
        JSONArray jRoutes;
        JSONArray jLegs;
        int dist = 0, time = 0;
        int[] distAndTime = new int[2];
        try {
            jRoutes = jObject.getJSONArray("routes");
            JSONObject jRoute = (JSONObject) jRoutes.get(routeNo);
            jLegs = jRoute.getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++){
                int dist_j = ((JSONObject)((JSONObject)jLegs.get(j)).get("distance")).getInt("value");
                int time_j = ((JSONObject)((JSONObject)jLegs.get(j)).get("duration")).getInt("value");
                dist += dist_j;
                time += time_j;
            }
            // Assigned only after the loop finishes, so a bad leg leaves the result {0, 0}, not a
            // partial sum.
            distAndTime[0] = dist;
            distAndTime[1] = time;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distAndTime;
    }

    /**
     * Returns null when "status" is absent or not a string.
     */
    public String getStatus(JSONObject jObject){
        try {
            return jObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the route's "interBoothsGoogle" array and then its "fixedBoothsGoogle" array. Both
     * are added only after both reads succeed, so the list holds 0 or 2 arrays.
     */
    public List<JSONArray> getBoothLists(JSONObject jObject, int routeNo){
        JSONArray jRoutes;
        List<JSONArray> boothLists = new ArrayList<>();
        try {
            jRoutes = jObject.getJSONArray("routes");
            JSONArray jInterBooths = ((JSONObject) jRoutes.get(routeNo)).
                    getJSONArray("interBoothsGoogle");
            JSONArray jFixedBooths = ((JSONObject) jRoutes.get(routeNo)).
                    getJSONArray("fixedBoothsGoogle");
            boothLists.add(jInterBooths);
            boothLists.add(jFixedBooths);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return boothLists;
    }

    /**
     * Returns null when the route has no "feeSchedules" array. buildTollDescriptions accepts that
     * null.
     */
    public JSONArray getFeeSchedules(JSONObject jObject, int routeNo){
        JSONArray jRoutes;
        JSONArray jFeeSchedules = null;
        try {
            jRoutes = jObject.getJSONArray("routes");
            jFeeSchedules = ((JSONObject) jRoutes.get(routeNo)).getJSONArray("feeSchedules");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jFeeSchedules;
    }

    /**
     * A case-insensitive substring test: the first step whose "html_instructions" contains "toll"
     * anywhere returns true. A parse error returns false.
     */
    public boolean hasToll(JSONObject jObject, int routeNo){
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;
        try {
            jRoutes = jObject.getJSONArray("routes");
            jLegs = ((JSONObject) jRoutes.get(routeNo)).getJSONArray("legs");
            for (int i = 0; i < jLegs.length(); i++){
                jSteps = (JSONArray) ((JSONObject)jLegs.get(i)).get("steps");
                for (int j = 0; j < jSteps.length(); j++){
                    String instruct = ((JSONObject) jSteps.get(j)).getString("html_instructions");
                    if (instruct.toLowerCase().contains("toll")){
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true as soon as any leg's start or end address contains "usa" or "canada", ignoring
     * case.
     */
    public boolean crossesBorder(JSONObject jObject, int routeNo){
        JSONArray jRoutes;
        JSONArray jLegs;
        try {
            jRoutes = jObject.getJSONArray("routes");
            jLegs = ((JSONObject) jRoutes.get(routeNo)).getJSONArray("legs");
            for (int i = 0; i < jLegs.length(); i++){
                String startAddr = ((JSONObject) jLegs.get(i)).getString("start_address");
                String endAddr = ((JSONObject) jLegs.get(i)).getString("end_address");
                if (startAddr.toLowerCase().contains("usa") || endAddr.toLowerCase().contains("usa")
                        || startAddr.toLowerCase().contains("canada") || endAddr.toLowerCase().contains("canada")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one text block per booth that has schedules, then one per fee schedule. A schedule
     * with any required key missing throws, is printed, and is skipped.
     */
    public ArrayList<String> buildTollDescriptions(List<JSONArray> boothLists, JSONArray jFeeSchedules) {
        ArrayList<String> descriptions = new ArrayList<>();
        String leftHalf, rightHalf;
        for (JSONArray eachBoothListHalf:boothLists) {
            for (int i = 0; i < eachBoothListHalf.length(); i++) {
                leftHalf = "";
                rightHalf = "";
                try {
                    JSONObject currBooth = eachBoothListHalf.getJSONObject(i);
                    String boothID = currBooth.getString("boothNo");
                    // A booth whose "tollSchedules" is missing, null or an empty array adds no
                    // description.
                    if (currBooth.has("tollSchedules") && !currBooth.isNull("tollSchedules")) {
                        JSONArray jTollSchedules = currBooth.getJSONArray("tollSchedules");
                        for (int j = 0; j < jTollSchedules.length(); j++) {
                            JSONObject currSchedule = jTollSchedules.getJSONObject(j);
                            // Only generate the left side once, as it's common
                            if (j == 0) {
                                String tollRoad = currSchedule.getString("tollRoadOrExitName");
                                String payType = currSchedule.getString("paymentGroupName");
                                String vehicleType = currSchedule.getString("vehicleClassNo");
                                String advise = currSchedule.getString("advisoryNotice");
                                if (advise == null || advise.equals("")) {
                                    leftHalf = String.format("Toll road: %s\nPayment Type: %s\nVehicle Type: %s",
                                            tollRoad,payType, vehicleType);
                                } else {
                                    leftHalf = String.format("Toll road: %s\nPayment Type: %s\nVehicle Type: %s\nAdvisory: %s",
                                            tollRoad, payType, vehicleType, advise);
                                }
                            }
                            // Each schedule adds one line to rightHalf. For example, rates 2.5 and
                            // 3 with currency "X" give "\nToll rate: $2.50X\nToll rate: $3.00X".
                            double needToPay = currSchedule.getDouble("tollRate");
                            String currency = currSchedule.getString("currency");
                            // A timeBasedId of 0 or 1 gives a plain rate. Anything above 1 appends
                            // the "timeBasedDesc" text in parentheses.
                            if (currSchedule.getInt("timeBasedId") > 1) {
                                String timeRange = currSchedule.getString("timeBasedDesc");
                                rightHalf = String.format("%s\nToll rate: $%.2f%s (%s)", rightHalf, needToPay, currency, timeRange);
                            } else {
                                rightHalf = String.format("%s\nToll rate: $%.2f%s", rightHalf, needToPay, currency);
                            }
                            // The booth's block is added only after its last schedule. An
                            // exception part way through drops that whole booth, not just the
                            // failing schedule.
                            if (j == jTollSchedules.length() - 1) {
                                descriptions.add(leftHalf + rightHalf);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Each fee schedule becomes a self-contained block built from its own road group, payment
        // type and vehicle class.
        if (jFeeSchedules != null) {
            for (int i = 0; i < jFeeSchedules.length(); i++) {
                try {
                    JSONObject currSchedule = jFeeSchedules.getJSONObject(i);
                    String tollRoad = currSchedule.getString("tollRoadGroupName");
                    String payType = currSchedule.getString("paymentGroupName");
                    String vehicleType = currSchedule.getString("vehicleClassNo");
                    String advise = currSchedule.getString("advisoryNotice");
                    String leftPart = String.format("Toll road: %s\nPayment Type: %s\nVehicle Type: %s",
                            tollRoad, payType, vehicleType);
                    double needToPay = currSchedule.getDouble("fee");
                    String currency = currSchedule.getString("currency");
                    // rightPart already starts with leftPart
                    String rightPart = String.format("%s\nFee: $%.2f%s", leftPart, needToPay, currency);
                    descriptions.add(rightPart);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Guarantees a non-empty list: when nothing was produced, the caller gets the single entry
        // "No toll".
        if (descriptions.size() <= 0){
            descriptions.add("No toll");

        }
        return descriptions;
    }

    /** Receives a JSONObject and returns a list of lists containing latitude and longitude */
    public List<List<HashMap<String, String>>> parseRoutePoints(JSONObject jObject){
        // One inner list per route, in response order. If a later route fails to parse, the routes
        // already decoded are still returned.
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes;
        try {
            jRoutes = jObject.getJSONArray("routes");

            for(int i=0; i < jRoutes.length(); i++){
                List<HashMap<String, String>> path = new ArrayList<>();

                // Uses each route's overview polyline, so the path is simplified rather than
                // step-by-step.
                JSONObject points = (JSONObject)((JSONObject) jRoutes.get(i)).get("overview_polyline");
                List<LatLng> polylist = decodePolyline((String) points.get("points"));

                for(int j=0; j < polylist.size(); j++){
                    HashMap<String, String> hm = new HashMap<>();
                    // Coordinates are stored as strings under "lat" and "lng", so consumers must
                    // parse them back to doubles.
                    hm.put("lat", Double.toString(polylist.get(j).latitude));
                    hm.put("lng", Double.toString(polylist.get(j).longitude));
                    path.add(hm);
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ignored){

        }
        return routes;
    }
}
