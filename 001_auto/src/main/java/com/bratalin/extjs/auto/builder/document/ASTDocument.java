/*
 * Parses one Java source file with JavaParser and collects the method declarations that have a
 * comment attached. Comments with no commented node, or attached to something other than a method,
 * are skipped. The list follows the iteration order of the parser's comment collection. It is
 * empty when nothing could be collected.
 */
package com.bratalin.extjs.auto.builder.document;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.comments.Comment;
import com.github.javaparser.ast.comments.CommentsCollection;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;

public class ASTDocument {


    public static List<MethodDeclaration> parse(File file) throws FileNotFoundException {

        List<MethodDeclaration> list = new ArrayList<>();
        // The parse result is not checked for success; only its comment collection is used, and
        // that may be absent.
        ParseResult<CompilationUnit> parse = new JavaParser().parse(file);
        Optional<CommentsCollection> commentsCollection = parse.getCommentsCollection();
        if (commentsCollection.isPresent()) {
            TreeSet<Comment> comments = commentsCollection.get().getComments();
            for (Comment comment : comments) {
                Optional<Node> commentedNode = comment.getCommentedNode();
                if (commentedNode.isPresent()) {
                    Node node = commentedNode.get();
                    // Only comments attached directly to a method count, so a method's declaration
                    // is kept only when the parser links a comment to it.
                    if (node instanceof MethodDeclaration) {
                        list.add((MethodDeclaration) node);
                    }
                }
            }
        }
        return list;
    }

}
