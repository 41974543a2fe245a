/*
 * Holds fixed configuration values: two integer bounds, an app identifier string and two JSON
 * documents written as string literals. Both JSON strings have a top-level anchor object. The
 * first lists encoding resolutions with their rate ranges; the second lists codec and device model
 * names. Nothing here is computed.
 */
package com.yy.yylivekit.services;

public class Constants {
    /**
     * As compile-time constants these are inlined into the classes that read them, so changing one
     * requires recompiling those classes too.
     */
    public static final int StreamQueryMax = 9701;
    public static final int StreamQueryMin = 3;
    public static final String AppYiJian = "yym101and";

    /**
     * resolution2 has two entries: key 1 is 368x640 at codeRate 800, and key 2 is 544x960 at
     * codeRate 1200. Only key 2 has isDefault set to 1. Each modifyConfig lists a size with
     * min/max code-rate and frame-rate ranges; entry 2 also allows 368x640 at code rates from 200
     * to 1000. Quotes are escaped and lines end in \n, so any edit must keep the concatenated
     * string valid JSON.
     */
    public static final String DefaultResolution = "{\"anchor\":{\n" +
            "    \"entEncode\":1,\n" +
            "    \"bframeswitch\": 0,\n" +
            "    \"resolutionModifyInterval\":10,\n" +
            "    \"resolution2\":[\n" +
            "        {\n" +
            "            \"key\":1,\n" +
            "            \"width\":368,\n" +
            "            \"height\":640,\n" +
            "            \"codeRate\":800,\n" +
            "            \"currate\":800,\n" +
            "            \"frameRate\":24,\n" +
            "            \"isDefault\":0,\n" +
            "            \"meiyan\":\"\",\n" +
            "            \"encode_id\":200,\n" +
            "            \"param\":\"\",\n" +
            "            \"modifyConfig\":[\n" +
            "                {\n" +
            "                    \"width\":368,\n" +
            "                    \"height\":640,\n" +
            "                    \"minCodeRate\":200,\n" +
            "                    \"maxCodeRate\":800,\n" +
            "                    \"minFrameRate\":15,\n" +
            "                    \"maxFrameRate\":24\n" +
            "                }\n" +
            "            ]\n" +
            "        },\n" +
            "        {\n" +
            "            \"key\":2,\n" +
            "            \"width\":544,\n" +
            "            \"height\":960,\n" +
            "            \"codeRate\":1200,\n" +
            "            \"currate\":1200,\n" +
            "            \"frameRate\":24,\n" +
            "            \"isDefault\":1,\n" +
            "            \"meiyan\":\"\",\n" +
            "            \"encode_id\":200,\n" +
            "            \"param\":\"\",\n" +
            "            \"modifyConfig\":[\n" +
            "                {\n" +
            "                    \"width\":368,\n" +
            "                    \"height\":640,\n" +
            "                    \"minCodeRate\":200,\n" +
            "                    \"maxCodeRate\":1000,\n" +
            "                    \"minFrameRate\":15,\n" +
            "                    \"maxFrameRate\":24\n" +
            "                },\n" +
            "                {\n" +
            "                    \"width\":544,\n" +
            "                    \"height\":960,\n" +
            "                    \"minCodeRate\":600,\n" +
            "                    \"maxCodeRate\":1200,\n" +
            "                    \"minFrameRate\":15,\n" +
            "                    \"maxFrameRate\":24\n" +
            "                }\n" +
            "            ]\n" +
            "        }\n" +
            "    ]\n" +
            "}}";

    /**
     * A single-line JSON object under anchor with two string arrays: blackCodec holds one codec
     * name and blackModel holds device model names. Adding an entry means appending a quoted
     * string to the right array while keeping the JSON valid.
     */
    public static final String DefaultHwEncoder = "{\"anchor\":{\"blackCodec\":[\"OMX.IMG.TOPAZ.VIDEO.Encoder\"],\"blackModel\":[\"SM-N9006\",\"SM-N900\",\"Moto X Pro\",\"HM 2A\",\"Lenovo A938t\",\"HUAWEI P7-L09\",\"HUAWEI P7-L07\",\"L39u\",\"Lenovo A788t\",\"Coolpad 8720L\",\"Coolpad 8705\",\"vivo X5Pro D\",\"SCL-CL00\",\"GT-I9300\",\"HS-X8T\",\"vivo V3M A\",\"vivo X5L\"]}}";
}
