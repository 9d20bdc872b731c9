/*
 * Collects the visual series of a chart that satisfy a SeriesMatcher. It tests each series that
 * the chart's forAllVisualSeries visits and keeps the matches in visit order. A series matches
 * when any one of the index, name, title or member path criteria agrees.
 */
package com.lorvotor.mobile.controls;

class SeriesMatcherHelper
{
    public static Series[] findMatches(SeriesViewer chart, SeriesMatcher matcher)
    {
        // Holds the matcher and the result list so the anonymous callback can reach both through
        // one final local.
        class FindMatchesContext {
            public SeriesMatcher matcher;
            public List__1<Series> matches;
           
        }
        
        final FindMatchesContext context = new FindMatchesContext();
        context.matcher = matcher;
        context.matches = new List__1<Series> (new TypeInfo (Series.class));
        
        chart.forAllVisualSeries(new Action__1<Series>(){ @Override
            public void invoke(Series d) {
                if (SeriesMatcherHelper.isMatch(context.matcher, d))                
                    context.matches.add(d);                
            }});
        
        return context.matches.toArray();
    }
    
    private static boolean isMatch(SeriesMatcher matcher, Series d)
    {
        // Criteria are tried in order, and the first hit returns true; an index below 0 counts as
        // unset.
        if (matcher.getIndex() >= 0 && d.getIndex() == matcher.getIndex())
            return true;
        if (matcher.getName() != null && matcher.getName().equals(d.getName()))
            return true;
        if (matcher.getTitle() != null && matcher.getTitle().equals(d.getTitle()))
            return true;
        if (matcher.getMemberPathType() != null && matcher.getMemberPath() != null)
        {
            String pathType = matcher.getMemberPathType();
            // The path type is normalized to end in MemberPath: "Value" becomes "ValueMemberPath",
            // while "ValueMemberPath" is kept as it is.
            if (!pathType.endsWith("MemberPath"))
                pathType += "MemberPath";
            String d_path = d.getMemberPathValue(pathType);
            if (matcher.getMemberPath().equals(d_path))
                return true;
        }
        return false;
    }
}
