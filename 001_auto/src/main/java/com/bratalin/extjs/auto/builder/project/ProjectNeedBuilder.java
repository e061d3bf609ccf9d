/*
 * Builds a Word-compatible project preparation document from a chosen list of preparation types.
 * createDoc reads one step resource per type through getTypeInfo, and formatToDoc turns each into
 * document text in which every http or https URL becomes a hyperlink element. The link target
 * elements from every type are gathered in one shared list. That list is rendered into the main
 * template together with the per-type entries, and the result is written to the resources
 * directory.
 */
package com.bratalin.extjs.auto.builder.project;

import com.bratalin.core.BrataLin;
import com.bratalin.extjs.auto.builder.BaseBuilder;
import com.bratalin.utils.FastStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectNeedBuilder extends BaseBuilder<ProjectNeedBuilder>{


    /**
     * Any exception is caught and printed here, so a failure writes no file, prints no success
     * message and is not reported to the caller. The outer template is rendered by the Velocity
     * engine, while the inner fragments use replacePlaceholder.
     */
    public void createDoc(ProjectNeedTypeEnum ... typeEnums){

        try {
            String directory = autoConfig.getResourcesDirectory();
            String templateProjectNeedDoc = readContent("template_project_need_doc");
            Map<String,Object> params = new HashMap<>();

            List<Map<String,Object>> list = new ArrayList<>();
            List<String> linkTargets = new ArrayList<>();
            for (ProjectNeedTypeEnum typeEnum : typeEnums) {
                Map<String,Object> info = new HashMap<>();
                info.put("title", typeEnum.name());
                // linkTargets is filled as a side effect across all types, so targets from every
                // type end up in one newline-joined block.
                info.put("details", getTypeInfo(typeEnum, linkTargets));
                list.add(info);
            }
            params.put("infoList", list);
            params.put("linkTargets", FastStringUtils.join(linkTargets, "\n"));
            String docName = "项目准备材料.doc";
            String content = BrataLin.getTemplates().getVelocity().run(params, templateProjectNeedDoc);
            File file = new File(directory, docName);
            writeStringToFile(file, content);
            printer.info(getClass(), "项目准备材料 " + file.getAbsolutePath() + " Word文件生成成功！请刷新项目查看！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTypeInfo(ProjectNeedTypeEnum typeEnum,List<String> linkTargets) {
        // The resource name comes from the ordinal plus one, so the first constant reads
        // step_info_1. Reordering or inserting constants changes which resource each type uses.
        return formatToDoc(readContent("step_info_" + (typeEnum.ordinal() + 1)),linkTargets);
    }


    private String formatToDoc(String content,List<String> linkTargets) {
        String regStr = "(http[s]?://[^ \n\t]*)";

        // each URL becomes a "#" marker that is later swapped for its link element
        List<String> textList = new ArrayList<>();
        String markedContent = content.replaceAll(regStr, "@#@");
        String[] contentTexts = markedContent.split("@");
        for (String contentText : contentTexts) {
            if (FastStringUtils.isEmpty(contentText))
                continue;
            if ("#".equalsIgnoreCase(contentText)){
                textList.add("#");
                continue;
            }
            Map<String,Object> params = new HashMap<>();
            params.put("textContent", contentText.replaceAll("\n", "<w:br/>"));
            // Line breaks become Word break elements before each piece is wrapped in the content
            // template.
            textList.add(replacePlaceholder(params,readContent("template_doc_content")));
        }

        List<String> linkList = new ArrayList<>();

        // This is the same pattern run over the original content, so URLs are found in the same
        // order in which the markers were placed.
        Pattern pattern = Pattern.compile(regStr, Pattern.DOTALL|Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String url = matcher.group(1);
            String linkId = FastStringUtils.buildOnlyCode("LINK");
            Map<String,Object> params = new HashMap<>();

            params.put("hrefUrl", url);
            params.put("linkId", linkId);
            linkList.add(replacePlaceholder(params, readContent("template_doc_link")));
            // Each link and its target share the same linkId, which ties the visible link to its
            // target entry in the outer document.
            linkTargets.add(replacePlaceholder(params, readContent("template_doc_link_target")));
        }

        // Each link fills the first "#" still left, so the links take the markers in order. A
        // marker with no matching link stays as a bare "#".
        for (String link : linkList) {
            for (int i = 0; i < textList.size(); i++) {
                if (textList.get(i).equalsIgnoreCase("#")) {
                    textList.set(i,link);
                    break;
                }
            }
        }
        return FastStringUtils.join(textList, "\n");
    }






    /**
     * The position of each constant decides its step resource through getTypeInfo, and the
     * constant name becomes the section title.
     */
    public enum ProjectNeedTypeEnum{
        微信公众号,
        微信支付,
        支付宝支付,
        苹果账号,
        域名及备案,
        短信接口购买,
        文件服务器购买,
        服务器购买,
        云数据库购买,
        环信平台注册,
        极光平台注册,
        高德地图注册,
        软件著作权,
        腾讯开放者注册,
        微博开发者注册;
    }
}
