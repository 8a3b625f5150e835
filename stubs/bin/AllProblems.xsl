<!--
# installs as: /opt/ccfw/data/pa/problem/AllProblems.xsl
 The stylesheet AllProblemsXmlToHtml applies to AllProblems.xml: one table row per problem.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/AllProblems">
    <html><body>
      <h1>Problems (<xsl:value-of select="@CollectionTimestamp"/>)</h1>
      <table border="1">
        <tr><th>Problem</th><th>Reference code</th><th>Status</th><th>Storage facility</th><th>Notification</th><th>Last reported</th></tr>
        <xsl:for-each select="AProblem">
          <tr><td><xsl:value-of select="@problemNumber"/></td><td><xsl:value-of select="@referenceCode"/></td>
            <td><xsl:value-of select="@status"/></td><td><xsl:value-of select="@storageFacilityMTMS"/></td>
            <td><xsl:value-of select="@notificationType"/></td><td><xsl:value-of select="@lastReportedTime"/></td></tr>
        </xsl:for-each>
      </table>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
