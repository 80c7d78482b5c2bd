/*
 * Reads xmls/input.xml from the working directory as UTF-8 and prints it. It parses the text with
 * the reader class and prints the results of several path and attribute lookups. filename is
 * fixed, so only the input.xml branch runs; the other branches take effect only if that name is
 * changed.
 */
package ToolsApi.zxy.com.config.XML.u5176u5b83u4e34u65f6;

import ToolsApi.zxy.com.util.file.txtFile.VTxtFile;

import java.io.File;
import java.nio.charset.Charset;

class test_Xmlu8bfbu6d4bu8bd5 {
    /**
     * Prints the path and attribute name together with the lookup result, which is "null" when the
     * node or attribute is missing.
     */
    static void T1(Xmlu4e0du5c01u88c5Read obj,String path , String attr)throws Exception{
        String s = obj.getValue(path,attr);
        System.out.println(path+"*"+attr+"==========" +s);
    }

    public static void main(String[] args){
        try {
            String Dir = System.getProperty("user.dir") + "/xmls/";
            String filename = "input.xml";
            String xmls = VTxtFile.readFromFile(new File(Dir + filename), Charset.forName("utf-8"));

            System.out.println(xmls);
            Xmlu4e0du5c01u88c5Read obj = new Xmlu4e0du5c01u88c5Read(xmls);

            if (filename.equalsIgnoreCase("error.xml")){
                T1(obj,"soap:Body/soap:Fault/faultcode" ,null);
                T1(obj,"soap:Body/soap:Fault/faultstring/error" ,"msg");
                T1(obj,"soap:Header/result", "sessionid");
            }else if (filename.equalsIgnoreCase("input.xml")){
                T1(obj,"soap:Header/in:system/para","pwd");
                T1(obj,"soap:Body/in:business/para","filename");
                // "[COUNT]" returns how many row elements match the last segment rather than an
                // attribute value.
                T1(obj,"soap:Body/in:business/paralist/row","[COUNT]");//个数
                // row[1] selects the first row, and the attribute is looked up by its full
                // prefixed name.
                T1(obj,"soap:Body/in:business/paralist/row[1]","in:aac003");
            }else if (filename.equalsIgnoreCase("out.xml")){
                T1(obj,"soap:Body/out:business/result" , "result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
