/*
 * Converts service-type and pricing choices between list positions, the string codes stored in
 * data, and the display names held in string-array resources. Each index-to-code method is matched
 * by a code-to-index method in the same order. The name lookups go from code to index to array
 * entry, so the resource arrays must list names in that order. The class also joins weekday names
 * and splits a colon-separated time string.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;

import com.ixdavan.tjb.R;

import java.util.Calendar;

public class ServiceHelper {
    /**
     * An index outside 0–4 falls through the switch and returns an empty string, not null.
     */
    public static String getTypeWayValueFromIndex(int index) {
        String value = "";
        switch (index) {
            case 0:
                value = "your_home";
                break;
            case 1:
                value = "my_home";
                break;
            case 2:
                value = "together";
                break;

            case 3:
                value = "mail";
                break;

            case 4:
                value = "online";
                break;

        }
        return value;
    }

    public  static int getTypeIndexFromValue(String value) {
        // -1 marks an unknown or null code, and the name lookups turn it into an empty string.
        int selectIndex = -1;
        if (value != null) {
            switch (value) {
                case "your_home":


                    selectIndex = 0;
                    break;

                case "my_home":
                    selectIndex = 1;
                    break;


                case "together":
                    selectIndex = 2;
                    break;

                case "mail":
                    selectIndex = 3;
                    break;

                case "online":
                    selectIndex = 4;
                    break;

            }
        }
        return selectIndex;
    }

    public static String getTypeNameFromValue(Context context,String value)
    {
        String[] serviceWay=context.getResources().getStringArray(R.array.serviceWay);
        int selectIndex=getTypeIndexFromValue(value);
        // The range check also covers a short array. For example, "online" gives 4, which is used
        // only if the array has at least five names.
        if(selectIndex>=0&&selectIndex<serviceWay.length)
        return serviceWay[selectIndex];
        return "";
    }


    public static String getPriceWayValueFromIndex(int index) {

        String value = "";
        switch (index) {
            case 0:
                value = "hour";
                break;
            case 1:
                value = "day";
                break;
            case 2:
                value = "per";
                break;
        }


        return value;
    }

    public static int getPriceIndexFromValue(String value) {
        int selectIndex = -1;
        if (value != null) {
            switch (value) {
                case "hour":
                    selectIndex = 0;
                    break;
                case "day":
                    selectIndex = 1;
                    break;
                case "per":
                    selectIndex = 2;
                    break;
            }
        }
        return selectIndex;
    }


    public static String getPriceWayNameFromValue(Context context,String value)
    {

        String[] priceWay=context.getResources().getStringArray(R.array.priceWay);
        int selectIndex=getPriceIndexFromValue(value);
        if(selectIndex>=0&&selectIndex<priceWay.length)
            return priceWay[selectIndex];
        return "";

    }

    public static String getWeeksString(Context context, Integer[] weeks)
    {
        String[] weeksList=context.getResources().getStringArray(R.array.weeks);
        String weeksResult="";
        if(weeks!=null)
        {
            for (int i = 0; i < weeks.length; i++)
            {
                // Out-of-range day numbers are skipped, and each kept name is followed by 、. For
                // example, {0,2} becomes names[0]、names[2]、 before the trim below.
                if(weeks[i]>=0&&weeks[i]<weeksList.length)
                weeksResult+=weeksList[weeks[i]]+"、";
            }
            if(weeksResult.length()>0)
            {
               // Drops the trailing 、 left by the loop. An empty result, from no weeks or none in
               // range, skips this and stays "".
               weeksResult= weeksResult.substring(0,weeksResult.length()-1);
            }
        }
        return weeksResult;
    }

    public static int[] getTimesFromString(String str)
    {
        Calendar calendar=Calendar.getInstance();
        // Starts from the current hour, minute and second, so any part that fails to parse keeps
        // the current value.
        int[] result={calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND)};
        try {
            String[] list=str.split(":");
            result[0]=Integer.parseInt(list[0]);
            result[1]=Integer.parseInt(list[1]);
            // Parts are assigned in order, so "08:30" sets 8 and 30, then list[2] throws and the
            // seconds stay current. A null str throws at split and leaves all three current.
            result[2]=Integer.parseInt(list[2]);
        }catch (Exception ep)
        {
            ep.printStackTrace();
        }
        return result;

    }

}
